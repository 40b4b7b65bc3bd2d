/*
 * Binds each payment option to its name followed by 证件照, its fee, the struck-through original
 * price from AppConfig, and a selected or normal check icon. Both prices are held in hundredths
 * and split into a whole part and a two-digit part.
 */
package com.cymezo.OneInchPhoto.adapter

import android.content.Context
import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.cymezo.OneInchPhoto.AppConfig
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.base.BaseRecyclerAdapter
import com.cymezo.OneInchPhoto.base.BaseViewHolder
import com.cymezo.OneInchPhoto.data.ItemExtraBean
import java.util.Locale

class PayAdapter(context: Context, layoutId: Int, data: MutableList<ItemExtraBean>)
    : BaseRecyclerAdapter<ItemExtraBean>(context, layoutId, data) {

    override fun convert(holder: BaseViewHolder, position: Int, item: ItemExtraBean) {
        val textView = holder.findView<TextView>(R.id.tv_extra_specs)
        val textCost = holder.findView<TextView>(R.id.tv_cost)
        val textName = String.format("%s证件照", item.name)
        textView!!.text = textName
        // A fee of 1250 gives "￥12.50" and a fee of 5 gives "￥0.05"; %02d keeps the leading zero.
        textCost!!.text = String.format(Locale.CHINA, "￥%s.%02d", item.fee / 100, item.fee % 100)
        val origin = holder.findView<TextView>(R.id.tv_origin)!!
        // AppConfig.photoOriginalPrice is shown with the same hundredths format as fee.
        origin.text = String.format(Locale.CHINA, "￥%s.%02d", AppConfig.photoOriginalPrice / 100, AppConfig.photoOriginalPrice % 100)
        // Original price is shown struck through
        origin.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        // Assigning flags replaces every other paint flag, anti-aliasing included, so
        // anti-aliasing is switched back on afterwards.
        origin.paint.isAntiAlias = true

        val imageView = holder.findView<ImageView>(R.id.iv_selected)

        imageView?.setImageResource(if (item.selected) R.mipmap.pay_icon_selected else R.mipmap.pay_icon_normal)
    }
}
