/*
 * Binds each ExtraBean row to its name and a download button, and hands that row's image urls to a
 * listener when the button is tapped. The listener is read only at tap time, so rows bound before
 * setOnItemClickListener was called still reach it; with no listener set, a tap does nothing.
 */
package com.cymezo.OneInchPhoto.adapter

import android.content.Context
import android.widget.TextView
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.base.BaseRecyclerAdapter
import com.cymezo.OneInchPhoto.base.BaseViewHolder
import com.cymezo.OneInchPhoto.data.ExtraBean
import com.cymezo.OneInchPhoto.utils.Logger
import com.cymezo.OneInchPhoto.utils.setOnNoMultiClick

class AdapterExtraShowDetail(context: Context, layoutId: Int, data: MutableList<ExtraBean>)
    : BaseRecyclerAdapter<ExtraBean>(context, layoutId, data) {

    private var mOnDownClick: OnItemClickListener? = null

    override fun convert(holder: BaseViewHolder, position: Int, item: ExtraBean) {

        Logger.error("sssss::" + item.name)
        holder.setText(R.id.tv_extra_name, item.name)
        holder.findView<TextView>(R.id.tv_download).setOnNoMultiClick {
            setOnClickAction {
                // Collects the normal and the print urls for download
                mOnDownClick?.let {
                    // Builds a fresh list on each tap, with normal urls first and then print urls:
                    // urls [a, b] and urls_print [c] give [a, b, c].
                    val list = ArrayList<String>()
                    for(url in item.urls){
                        list.add(url)
                    }
                    item.urls_print?.let {
                        if(it.isNotEmpty()){
                            for(url in it){
                                list.add(url)
                            }
                        }
                    }
                    it.onItemClick(list)
                }
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(urls: ArrayList<String>)
    }

    fun setOnItemClickListener(onDownClick: OnItemClickListener) {
        mOnDownClick = onDownClick
    }
}
