/*
 * Draws a round colour swatch that fills the smaller side of the view. One colour is painted
 * solid, two or more as a top-to-bottom gradient. A grey outline is drawn on top, then an optional
 * icon in the centre. The setters store the colours or the icon and call invalidate, so onDraw
 * picks them up on the next pass.
 */
package com.cymezo.OneInchPhoto.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat

/**
 * 圆形颜色按钮：一个颜色时实心圆，两个颜色时自上而下渐变，带灰色细边，setInSrc 的图标画在圆心。
 */
class CircleButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * The fill paint is reused on every draw, so onDraw resets its shader or colour each time.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /** A thin grey outline, so that a white circle shows on a white page. */
    private val outline = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // The outline is 1dp wide; at density 3 that is 3px.
        strokeWidth = resources.displayMetrics.density
        color = Color.LTGRAY
    }
    /**
     * The button starts white until setInCircleColor is called.
     */
    private var circleColors = intArrayOf(Color.WHITE)
    private var icon: Drawable? = null

    /** A resource id of 0 removes the icon. */
    fun setInSrc(resId: Int) {
        icon = if (resId == 0) null else ContextCompat.getDrawable(context, resId)
        invalidate()
    }

    fun setInCircleColor(vararg colors: Int) {
        // The colours are copied so that later changes to the caller's array cannot alter what is
        // drawn.
        circleColors = colors.copyOf()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The circle fits the smaller side. For example, a 100x60 view gives radius 30 centred at
        // (50, 30).
        val radius = minOf(width, height) / 2f
        val cx = width / 2f
        val cy = height / 2f
        if (circleColors.size > 1) {
            // LinearGradient needs at least two colours, hence the size check. Null positions
            // spread the colours evenly from the top of the circle to its bottom.
            paint.shader = LinearGradient(cx, cy - radius, cx, cy + radius, circleColors, null, Shader.TileMode.CLAMP)
        } else {
            paint.shader = null
            // The old shader must be cleared, or a previous gradient would still be painted.
            // Calling setInCircleColor with no colours draws nothing visible.
            paint.color = circleColors.firstOrNull() ?: Color.TRANSPARENT
        }
        canvas.drawCircle(cx, cy, radius, paint)
        // The stroke is centred on its path, so insetting it by half the width keeps the outline
        // inside the filled circle's edge.
        canvas.drawCircle(cx, cy, radius - outline.strokeWidth / 2, outline)
        // The icon takes the middle half of the circle.
        icon?.let {
            val half = (radius / 2).toInt()
            // With radius 48 the icon gets bounds 48x48 around the centre.
            it.setBounds(cx.toInt() - half, cy.toInt() - half, cx.toInt() + half, cy.toInt() + half)
            it.draw(canvas)
        }
    }
}
