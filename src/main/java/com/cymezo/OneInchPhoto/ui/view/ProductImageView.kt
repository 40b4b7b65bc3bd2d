/*
 * Draws a bitmap scaled to fit inside five sixths of the view's width and three quarters of its
 * height, centred in the view. An optional colour shape is drawn first under the bitmap, and grey
 * dimension guides with pixel-size labels are drawn above and to the left of it. onMeasure records
 * the view size that onDraw lays out against. setSize must be called before setBitmap, or the
 * bitmap is dropped. setColor does not redraw by itself, so it should come before setBitmap.
 */
package com.cymezo.OneInchPhoto.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView
import com.cymezo.OneInchPhoto.data.SpecColorBean
import com.cymezo.OneInchPhoto.utils.DensityTool
import com.cymezo.OneInchPhoto.utils.Logger
import com.cymezo.OneInchPhoto.utils.ShapeFactory

/**
 * 产品详情的证件照展示类
 */
@SuppressLint("AppCompatCustomView")
class ProductImageView : ImageView {

    private val mDensityTool by lazy { DensityTool(context) }

    /**
     * Index 0 is the width label and index 1 the height label, each shown with "px" appended, so
     * drawing needs at least two entries.
     */
    private var mPxSize: List<String>? = null

    private var mSrcBitmap: Bitmap? = null

    private var viewHeight: Int = 0

    private var viewWidth: Int = 0

    private var mSpecColorBean: SpecColorBean? = null
    /**
     * Short ticks mark the edges: lineLength2 minus lineLength is 3dp, so each tick runs from 15dp
     * to 9dp outside the edge. Dimension lines sit 12dp outside the top and left edges, with a
     * 60dp gap around the middle for the label.
     */
    private fun drawLineText(canvas: Canvas?, left: Float, top: Float, right: Float, bottom: Float) {

        val paint = Paint()
        paint.color = Color.GRAY
        //透明度
        paint.alpha = 70
        paint.style = Paint.Style.FILL
        paint.textSize = mDensityTool.dp2px(13f).toFloat()
        paint.strokeWidth = mDensityTool.dp2px(1f).toFloat()
        paint.isAntiAlias = true //抗锯齿

        val lineLength2 = mDensityTool.dp2px(15f)
        val lineLength = mDensityTool.dp2px(12f)

        val textPadding = mDensityTool.dp2px(10f)
        val midPadding = mDensityTool.dp2px(30f)

        val midW = left + (right - left) / 2
        val midH = top + (bottom - top) / 2

        //上下
        var temp = lineLength2 - lineLength
        canvas!!.drawLine(left - lineLength2, top, left - lineLength2 + 2 * temp, top, paint)
        canvas.drawLine(left - lineLength2, bottom, left - lineLength2 + 2 * temp, bottom, paint)

        //左右
        temp = lineLength2 - lineLength
        canvas.drawLine(left, top - lineLength2, left, top - lineLength2 + 2 * temp, paint)
        canvas.drawLine(right, top - lineLength2, right, top - lineLength2 + 2 * temp, paint)

        //中间
        temp = lineLength
        canvas.drawLine(left, top - temp, midW - midPadding, top - temp, paint)
        canvas.drawLine(midW + midPadding, top - temp, right, top - temp, paint)

        //左右中间
        canvas.drawLine(left - temp, top, left - temp, midH - midPadding, paint)
        canvas.drawLine(left - temp, midH + midPadding, left - temp, bottom, paint)

        //text 文本
        drawText(canvas, mPxSize!![0] + "px", midW - temp, top - textPadding, paint, 0f)
        drawText(canvas, mPxSize!![1] + "px", left - textPadding, midH + lineLength2, paint, 270f)

    }

    /**
     * The canvas is rotated about the text anchor and then rotated back, so later drawing on the
     * same canvas is not rotated; r of 0 skips both rotations.
     */
    private fun drawText(canvas: Canvas, text: String, left: Float, top: Float, paint: Paint, r: Float) {
        if (r != 0f)
            canvas.rotate(r, left, top)
        canvas.drawText(text, left, top, paint)
        if (r != 0f)
            canvas.rotate(-r, left, top)
    }

    private fun drawMask(canvas: Canvas?, left: Float, top: Float, right: Float, bottom: Float) {
        val paint = Paint()

        paint.color = Color.BLACK
        paint.alpha = 60
        paint.style = Paint.Style.FILL

        //左方
        val rect1 = RectF(0f, 0f, left, viewHeight.toFloat())
        //上方
        val rect2 = RectF(left, 0f, right, top)
        //右方
        val rect3 = RectF(right, 0f, viewWidth.toFloat(), viewHeight.toFloat())
        //下方
        val rect4 = RectF(left, bottom, right, viewHeight.toFloat())

        canvas!!.drawRect(rect1, paint)
        canvas.drawRect(rect2, paint)
        canvas.drawRect(rect3, paint)
        canvas.drawRect(rect4, paint)
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        val item = mSrcBitmap ?: return

        // The integer division runs first, e.g. a height of 1000 gives 250 * 3 = 750, and a width
        // of 1080 gives 180 * 5 = 900.
        val maxHeight = viewHeight / 4 * 3
        val maxWidth = viewWidth / 6 * 5

        val outWidth = item.width
        val outHeight = item.height
        Logger.error("sfy::viewHeight:" + viewHeight + "::viewWidth:" + viewWidth
                + "::maxHeight" + maxHeight + "::maxWidth:" + maxWidth)
        val inWidth = outWidth.toFloat()
        val inHeight = outHeight.toFloat()
        var widthRatio = inWidth / maxWidth
        val heightRatio = inHeight / maxHeight
        // The larger ratio wins so both sides fit. For example, a 295x413 bitmap in a 900x750 box
        // gives ratios 0.328 and 0.551; dividing by 0.551 gives about 536x750. Bitmaps smaller
        // than the box get a ratio below 1 and are enlarged.
        if (heightRatio > widthRatio) {
            widthRatio = heightRatio
        }

        val realHeight = inHeight / widthRatio
        val realWidth = inWidth / widthRatio

        //长宽均不大于最大尺寸
        val realLeft = (viewWidth.toFloat() - realWidth) / 2f
        val realTop = (viewHeight.toFloat() - realHeight) / 2f
        val realRight = realLeft + realWidth
        val realBottom = realTop + realHeight

        Logger.error("sfy::" + "width:" + outWidth + "::height:" + outHeight + "::ratio" + widthRatio)
        Logger.error("sfy::" + realLeft + "::" + realTop)

        //增加一层底色
        mSpecColorBean?.let {
            val drawable = ShapeFactory.createDrawable(it)
            drawable.setBounds(realLeft.toInt(), realTop.toInt(), realLeft.toInt() + realWidth.toInt(), realTop.toInt() + realHeight.toInt())
            drawable.draw(canvas!!)
        }
        val rect = Rect()
        rect.left = realLeft.toInt()
        rect.top = realTop.toInt()
        rect.right = (realLeft + realWidth).toInt()
        rect.bottom = (realTop + realHeight).toInt()
        // A null source rect draws the whole bitmap stretched into rect.
        canvas!!.drawBitmap(item, null, rect, null)
        drawLineText(canvas, realLeft, realTop, realRight, realBottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        //获取测量的宽高
        viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        viewHeight = MeasureSpec.getSize(heightMeasureSpec)
    }


    fun setBitmap(bitmap: Bitmap) {
        // Without a size list the bitmap is not stored and nothing is drawn.
        mPxSize ?: return
        mSrcBitmap = bitmap
        invalidate()
    }

    fun setSize(pxSize: List<String>?) {
        this.mPxSize = pxSize
    }


    /**
     * No invalidate here; the colour shows only on the next draw, such as the one setBitmap
     * triggers.
     */
    fun setColor(specColorBean: SpecColorBean?) {
        mSpecColorBean = specColorBean
    }

    constructor(context: Context?) : super(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
