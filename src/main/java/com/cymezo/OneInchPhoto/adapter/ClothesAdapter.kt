/*
 * Binds each clothes option to its image and key. The selected option gets white text, a 3 px
 * inset around the image and the selected bottom background; the others get grey text, no inset
 * and the unselected background.
 */
package com.cymezo.OneInchPhoto.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.base.BaseRecyclerAdapter
import com.cymezo.OneInchPhoto.base.BaseViewHolder
import com.cymezo.OneInchPhoto.data.ClothesBean

class ClothesAdapter(context: Context, layoutId: Int, data: MutableList<ClothesBean.DataBean.ValueBean>)
    : BaseRecyclerAdapter<ClothesBean.DataBean.ValueBean>(context, layoutId, data) {
    override fun convert(holder: BaseViewHolder, position: Int, item: ClothesBean.DataBean.ValueBean) {
        val layout = holder.findView<LinearLayout>(R.id.ll_clothes)
        val imageView = holder.findView<ImageView>(R.id.iv_pic)
        val textView = holder.findView<TextView>(R.id.tv_name)
        holder.loadImage(R.id.iv_pic, item.url)
        textView?.text = item.clothes_key
        // Every style is set in both branches, so a recycled row never keeps the look of the item
        // it showed before.
        textView?.setTextColor(
                if (item.selected) {
                    textView.resources.getColor(R.color.white)
                } else {
                    textView.resources.getColor(R.color.textGrey)
                }
        )
        if (item.selected) {
            // setPadding takes raw pixels, so this inset does not scale with screen density.
            imageView?.setPadding(3, 3, 3, 0)
            layout?.setBackgroundResource(R.drawable.bg_bt_bottom)
        } else {
            imageView?.setPadding(0, 0, 0, 0)
            layout?.setBackgroundResource(R.drawable.bg_bt_bottom_unselected)
        }
    }
}
