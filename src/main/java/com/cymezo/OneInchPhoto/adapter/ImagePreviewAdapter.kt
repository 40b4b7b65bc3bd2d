/*
 * Shows preview images in rows 120 dp tall, each as wide as the width-to-height ratio from size
 * requires. Each image is loaded through Glide, either from its path string or, in mode 1, from a
 * bitmap decoded from that string. One row, selectedIndex, shows a mask view; setSelectedIndex
 * moves it and rebinds every row. A click on an image reports the path, the adapter position and
 * the index into the data. replaceData swaps the list and, in mode 1, rebuilds the bitmaps so both
 * stay index-aligned.
 */
package com.cymezo.OneInchPhoto.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.utils.Logger
import com.cymezo.OneInchPhoto.utils.ScreenUtil
import com.cymezo.OneInchPhoto.utils.ShapeFactory
import java.math.BigDecimal

/**
 * In mode 0 each string is loaded by Glide as given. In mode 1 every string is turned into a
 * bitmap at construction and at replaceData. size needs at least two entries, width then height.
 */
class ImagePreviewAdapter constructor(
    private val context: Context,
    list: MutableList<String>,
    size: MutableList<Int>,
    private val recyclerView: RecyclerView,
    private val mode: Int
) : RecyclerView.Adapter<ImagePreviewAdapter.ViewHolder>() {
    /**
     * Holds the caller's list itself, not a copy. In mode 1, growing that list without calling
     * replaceData leaves bitmaps shorter than paths, and binding a new row then fails.
     */
    private var paths = mutableListOf<String>()
    private var onCheckListener: OnCheckListener? = null
    private var onImageClickListener: OnImageClickListener? = null
    /**
     * The adapter position that shows the mask; it stays 0 until setSelectedIndex is called.
     */
    private var selectedIndex = 0

    inner class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageContainer: RelativeLayout = itemView.findViewById(R.id.img_preview_cv)
        val imageView: ImageView = itemView.findViewById(R.id.img_preview)
        val maskView: View = itemView.findViewById(R.id.view_mask)
    }

    interface OnCheckListener {
        fun onCheckIndex(index: Int)
    }

    interface OnImageClickListener {
        fun onImageClick(path: String, index: Int, realIndex: Int)
    }


    fun setOnImageClick(onClickImage: OnImageClickListener) {
        onImageClickListener = onClickImage
    }

    private val bitmaps = arrayListOf<Bitmap>()

    private val ratio: Double

    init {
        paths = list
        ratio = size[0].toDouble() / size[1]
        if (mode == 1) {
            list.forEach {
                bitmaps.add(ShapeFactory.stringToBitmap(it))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.rv_item_hide_print, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = paths.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Clears the recycled holder's old image so it does not show while Glide loads the new
        // one.
        holder.imageView.setImageDrawable(null)
        // 对数据长度取余得到实际下标
        val p = position % paths.size
        // 等比缩放图片
        val realWidth = ScreenUtil.dp2px(context, 120) * ratio
        // 四舍五入转成 int
        val lp = ViewGroup.LayoutParams(
            BigDecimal(realWidth).setScale(0, BigDecimal.ROUND_HALF_UP).toInt(),
            ScreenUtil.dp2px(
                context, 120
            )
        )
        // The container width is 120 dp in pixels times ratio, rounded half up: with 330 px and a
        // ratio of 0.75, 247.5 becomes 248.
        holder.imageContainer.layoutParams = lp
        // Logs the applied height and width at error level on every bind.
        Logger.error("dev::${holder.imageContainer.layoutParams.height}::${holder.imageContainer.layoutParams.width}")
        // Glide decodes at 100 dp height and 100 dp times ratio width, truncated rather than
        // rounded, then center-crops into the 120 dp container; thumbnail(0.2f) shows a fifth-size
        // version first.
        if (mode == 0) {
            Glide.with(context)
                .load(paths[p])
                .thumbnail(0.2f)
                .override(
                    (ScreenUtil.dp2px(
                        context, 100
                    ) * ratio).toInt(), ScreenUtil.dp2px(context, 100)
                )
                .centerCrop()
                .into(holder.imageView)
        } else {
            // Bitmaps are built in the constructor and again by replaceData.
            Glide.with(context)
                .load(bitmaps[p])
                .thumbnail(0.2f)
                .override(
                    (ScreenUtil.dp2px(
                        context, 100
                    ) * ratio).toInt(), ScreenUtil.dp2px(context, 100)
                )
                .centerCrop()
                .into(holder.imageView)
        }

        // p is reported as the real index. Because getItemCount equals paths.size, position is
        // always below paths.size, so p equals position.
        holder.imageContainer.setOnClickListener {
            onImageClickListener?.onImageClick(paths[p], position, p)
        }
        // Only the selected position shows the mask and every other row hides it, so a rebind
        // after setSelectedIndex moves the mask.
        if (position == selectedIndex) {
            holder.maskView.visibility = View.VISIBLE

        } else {
            holder.maskView.visibility = View.GONE
            holder.itemView.callOnClick()
        }
    }

    fun setOnCheckListener(onCheckIndex: OnCheckListener) {
        this.onCheckListener = onCheckIndex
    }

    /**
     * Bitmaps are rebuilt before notifyDataSetChanged, so no bind sees the new paths with the old
     * bitmaps.
     */
    fun replaceData(listSrc: MutableList<String>) {
        paths = listSrc
        if (mode == 1) {
            bitmaps.clear()
            listSrc.forEach { bitmaps.add(ShapeFactory.stringToBitmap(it)) }
        }
        notifyDataSetChanged()
    }

    /**
     * Rebinds every row so the old selection loses its mask and the new one gains it, for example
     * when moving from 2 to 0.
     */
    fun setSelectedIndex(index: Int) {
        this.selectedIndex = index
        notifyDataSetChanged()
    }
}
