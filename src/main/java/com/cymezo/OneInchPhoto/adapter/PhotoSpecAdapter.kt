/*
 * Fills each photo-specification row with its name, its pixel and millimetre sizes, its file-size
 * range and its icon, and shows a print badge when is_print is set. Tapping the right arrow starts
 * CameraActivity with the whole SpecInfo passed as the "specInfo" extra.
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
import com.cymezo.OneInchPhoto.data.SpecInfo
import com.cymezo.OneInchPhoto.ui.activity.CameraActivity

class PhotoSpecAdapter(
    private var context: Context,
    layoutRes: Int,
    private val specs: List<SpecInfo>
) : BaseRecyclerAdapter<SpecInfo>(context, layoutRes, specs) {

    /**
     * Both bounds are byte counts held as strings and are shown in kb by integer division, so
     * "20480" gives 20 and anything under 1024 gives 0; a non-numeric string makes toInt throw.
     */
    private fun formatSizeRange(minSize: String?, maxSize: String?): String {
        return when {
            minSize == null && maxSize == null -> "无要求"
            maxSize == null -> "不小于${minSize!!.toInt() / 1024}kb"
            minSize == null -> "不大于${maxSize.toInt() / 1024}kb"
            else -> "${minSize!!.toInt() / 1024}～${maxSize.toInt() / 1024}kb"
        }
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, position: Int, item: SpecInfo) {
        val iconRight: ImageView = holder.findView(R.id.iv_item_right)

        val requireInfo: TextView = holder.findView(R.id.tv_spec_support)
        // photo_params, px_size, mm_size and file_size must all be non-null, and each array must
        // hold at least two entries, or binding throws.
        val photoParams = item.photo_params!!

        holder.setText(R.id.tv_type, photoParams.spec_name)
        val specSize = "${photoParams.px_size!![0]}x${photoParams.px_size!![1]}px · " +
                "${photoParams.mm_size!![0]}x${photoParams.mm_size!![1]}mm · " +
                formatSizeRange(
                    photoParams.file_size!![0],
                    photoParams.file_size!![1])

        requireInfo.visibility = View.VISIBLE
        holder.setText(R.id.tv_spec_support, specSize)

        holder.loadImage(R.id.iv_spec_icon, item.photo_params?.icon_url!!)

        iconRight.setOnClickListener {
            val intent = Intent(context, CameraActivity::class.java)
            intent.putExtra("specInfo", item)
            context.startActivity(intent)
        }

        val printSign = holder.findView< TextView >(R.id.tv_sign_print)
        // GONE rather than INVISIBLE, so the badge takes up no space when is_print is false.
        printSign.visibility = if(item.photo_params!!.is_print)View.VISIBLE else View.GONE
    }

}
