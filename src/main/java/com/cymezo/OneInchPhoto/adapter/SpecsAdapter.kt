/*
 * Binds each photo spec to its name, an info line of pixel size, millimetre size and file-size
 * limits, an icon and a print badge. Tapping the right arrow opens CameraActivity with the spec's
 * id. setDisableClick turns that tap off but triggers no redraw, so it only affects rows bound
 * after the call.
 */
package com.cymezo.OneInchPhoto.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.base.BaseRecyclerAdapter
import com.cymezo.OneInchPhoto.base.BaseViewHolder
import com.cymezo.OneInchPhoto.data.Specs
import com.cymezo.OneInchPhoto.ui.activity.CameraActivity

class SpecsAdapter(private var context: Context, layoutId: Int, data: MutableList<Specs>)
    : BaseRecyclerAdapter<Specs>(context, layoutId, data) {

    private var specs:List<Specs> = data
    private var disableClick = false

    fun setDisableClick(disable: Boolean) {
        disableClick = disable
    }

    // Sizes are given in bytes and shown in kb
    private fun formatFileSize(min: String?, max: String?): String {
        // Both null gives 无要求, only min gives 不小于 and only max gives 不大于. Integer division
        // truncates: min "10240" and max "51200" give "10～50kb", and 1500 bytes shows as 1kb. A
        // bound that is not a whole number makes toInt throw.
        return if (min == null && max == null) {
            "无要求"
        } else if (max == null) {
            "不小于" + min!!.toInt() / 1024 + "kb"
        } else {
            if (min == null) {
                "不大于" + max.toInt() / 1024 + "kb"
            } else {
                val minFileSize = min.toInt() / 1024
                val maxFileSize = max.toInt() / 1024
                "$minFileSize～${maxFileSize}kb"
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, position: Int, item: Specs) {
        val imageView = holder.findView<ImageView>(R.id.iv_item_right)
        val textInfo = holder.findView<TextView>(R.id.tv_info)
        holder.setText(R.id.tv_type, item.spec_name)
        // px_size, mm_size and file_size must each hold at least two entries, with width or
        // minimum first.
        val pxWidth = item.px_size[0]
        val pxHeight = item.px_size[1]
        val px = "${pxWidth}x${pxHeight}px · "
        val mmWidth = item.mm_size[0]
        val mmHeight = item.mm_size[1]
        val mm = "${mmWidth}x${mmHeight}mm · "
        val minFileSize = item.file_size[0]
        val maxFileSize = item.file_size[1]
        val size = formatFileSize(minFileSize, maxFileSize)
        textInfo?.visibility = View.VISIBLE
        holder.setText(R.id.tv_info, "$px$mm$size")
        holder.loadImage(R.id.iv_spec_icon, item.icon_url?:"")

        // Comparing with true lets a null from is_print() hide the badge.
        holder.findView<TextView>(R.id.tv_sign_print)?.visibility = if(item.is_print() == true){
            View.VISIBLE
        } else {
            View.GONE
        }

        if (disableClick) {
            imageView?.setImageResource(R.drawable.icon_item_right)
        } else {
            imageView?.setOnClickListener {
                val intent = Intent(context, CameraActivity::class.java)
                intent.putExtra("specId", item.spec_id)
                context.startActivity(intent)
            }
        }
    }
}
