/*
 * Binds each spec group to its picture, its name and a summary line whose wording depends on mode,
 * which is fixed at construction. Mode 0 names the group's first spec. Mode 1 also shows the right
 * arrow and names up to two specs. Any other mode leaves the summary line holding whatever text
 * the view already had.
 */
package com.cymezo.OneInchPhoto.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.base.BaseRecyclerAdapter
import com.cymezo.OneInchPhoto.base.BaseViewHolder
import com.cymezo.OneInchPhoto.data.Groups

class GroupSpecAdapter(context: Context, layoutId: Int, data: MutableList<Groups>, private var mode:Int)
    : BaseRecyclerAdapter<Groups>(context, layoutId, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, position: Int, item: Groups) {
        holder.loadImage(R.id.iv_group, item.group_pic_url)
        holder.setText(R.id.tv_group_name, item.group_name)
        when(mode){
            0 -> {
                val specList = item.specs_info
                var name = "点击查看更多>"
                // Mode 0 example: specs [A, B] give "A/等>", while a null or empty list keeps the
                // default text.
                if(specList != null && specList.isNotEmpty()){
                    name = "${specList[0].spec_name}/等>"
                }
                holder.setText(R.id.tv_group_content,  name)
            }
            1-> {
                holder.findView<ImageView>(R.id.iv_item_right)?.visibility = View.VISIBLE
                // A null or empty spec list leaves the "点击查看更多>" text; a null list ends the
                // bind here.
                holder.setText(R.id.tv_group_content, "点击查看更多>")
                val specList = item.specs_info?: return
                if(specList.isNotEmpty()) {
                    // Specs [A, B, C] give "A/B/等>", and a single spec [A] gives "A/等>".
                    val specName  = if(specList.size>=2){
                        "${specList[0].spec_name}/${specList[1].spec_name}/等>"
                    }else{
                        "${specList[0].spec_name}/等>"
                    }
                    holder.setText(R.id.tv_group_content, specName)
                }
            }
        }
    }
}
