/*
 * Builds a row of ImageViews, one per url in its arguments, each sized from the photo's pixel
 * ratio, and tracks which one is chosen. Tapping a photo moves the coloured frame to it. The
 * confirm button passes the chosen index to the listener without closing the dialog, while cancel
 * closes it.
 */
package com.cymezo.OneInchPhoto.ui.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.base.BaseDialogFragment
import com.cymezo.OneInchPhoto.utils.DensityTool
import com.cymezo.OneInchPhoto.utils.ShapeFactory

/**
 * 多背景订单冲印前选择背景：列出各背景的照片，点选一张后确认，OnSelectListener 收到其下标。
 */
class PrintDialog : BaseDialogFragment() {

    interface OnSelectListener {
        fun onSelect(position: Int)
    }

    private var onSelectListener: OnSelectListener? = null
    /**
     * Index of the chosen photo; the first one until another is tapped.
     */
    private var selected = 0
    private lateinit var photoRow: LinearLayout

    fun setOnSelectListener(listener: OnSelectListener) {
        onSelectListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.dialog_print, container, false)
        val args = requireArguments()
        // The arguments must come from newInstance, since px_size and urls are read without a
        // fallback.
        val pxSize = args.getIntegerArrayList(PX_SIZE)!!
        val density = DensityTool(requireContext())
        // Each photo is 100dp high, its width in the photo's own ratio, inside a 3dp frame that
        // is coloured for the chosen one.
        val height = density.dpToPx(100f)
        val frame = density.dpToPx(3f)
        photoRow = v.findViewById(R.id.ll_print_bg)
        args.getStringArrayList(URLS)!!.forEachIndexed { index, url ->
            val photo = ImageView(requireContext())
            // The width keeps the photo's ratio: with px_size [295, 413], a 100dp height of 300px
            // and a 9px frame, 300*295/413 = 214 in integer division, so the view is 232 by 318.
            photo.layoutParams = LinearLayout.LayoutParams(height * pxSize[0] / pxSize[1] + 2 * frame, height + 2 * frame)
                .apply { marginEnd = density.dpToPx(8f) }
            photo.setPadding(frame, frame, frame, frame)
            // Mode 1 decodes each string to a bitmap before Glide loads it; any other mode passes
            // the url to Glide as it is.
            Glide.with(this).load(if (args.getInt(MODE) == 1) ShapeFactory.stringToBitmap(url) else url).into(photo)
            photo.setOnClickListener { select(index) }
            photoRow.addView(photo)
        }
        // Runs after all photos are added, since select only colours children that already exist.
        select(selected)
        v.findViewById<View>(R.id.tv_print_cancel).setOnClickListener { dismissDialog() }
        v.findViewById<View>(R.id.tv_print_sure).setOnClickListener { onSelectListener?.onSelect(selected) }
        return v
    }

    private fun select(index: Int) {
        selected = index
        for (i in 0 until photoRow.childCount) {
            // Every photo is repainted, so only the chosen one keeps the frame colour.
            photoRow.getChildAt(i).setBackgroundColor(if (i == index) Color.parseColor("#1D39C4") else Color.TRANSPARENT)
        }
    }

    companion object {
        private const val URLS = "urls"
        private const val PX_SIZE = "px_size"
        private const val MODE = "mode"

        /**
         * urls: one photo per background; pxSize: width and height of the photo; mode 0 loads the
         * urls as given, mode 1 reads them as Base64 images (as ImagePreviewAdapter does).
         */
        fun newInstance(urls: List<String>, pxSize: ArrayList<Int>, mode: Int) = PrintDialog().apply {
            arguments = Bundle().apply {
                putStringArrayList(URLS, ArrayList(urls))
                putIntegerArrayList(PX_SIZE, pxSize)
                putInt(MODE, mode)
            }
        }
    }
}
