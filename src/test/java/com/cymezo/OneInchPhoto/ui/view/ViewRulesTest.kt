/*
 * Checks the drawing, measuring and touch rules of the app's custom views, with native graphics so
 * drawing through Canvas fills real pixels. sized() measures and lays out a view at an exact size,
 * and shot() draws it into a bitmap of that size. Pixel positions in the assertions are therefore
 * the view's own coordinates. Most views take a PhotographActivity only as their context, while
 * the mask painter needs a ChangeBgActivity with a photo picked.
 */
package com.cymezo.OneInchPhoto.ui.view

import android.graphics.*
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.StandInTest
import com.cymezo.OneInchPhoto.ui.activity.ChangeBgActivity
import com.cymezo.OneInchPhoto.ui.activity.ChangeBgActivityTest.Companion.pickPhoto
import com.cymezo.OneInchPhoto.ui.activity.PhotographActivity
import com.cymezo.OneInchPhoto.ui.view.Tag.FlowTagLayout
import com.cymezo.OneInchPhoto.viewModel.ChangeBgViewModel
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ViewRulesTest : StandInTest() {
    private val activity by lazy { Robolectric.buildActivity(PhotographActivity::class.java).setup().get() }

    /**
     * EXACTLY specs force the given size whatever the layout params say, and layout at 0,0 sets
     * the width and height used for drawing.
     */
    private fun <V : View> V.sized(w: Int, h: Int) = apply {
        measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY))
        layout(0, 0, w, h)
    }

    /**
     * The view must be laid out first, since createBitmap rejects a width or height of 0.
     */
    private fun shot(v: View) = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) }

    @Test
    fun maskPainterWithoutAPhotoReportsItAndKeepsEarlierStrokesUnderANewOne() {
        val a = Robolectric.buildActivity(ChangeBgActivity::class.java).setup().get()
        val painter = a.findViewById<MaskPainterView>(R.id.mpv_mask)
        val t = SystemClock.uptimeMillis()
        // Every event shares one down time and passes meta state 0.
        fun touch(action: Int, x: Float, y: Float) = painter.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
        touch(MotionEvent.ACTION_DOWN, 10f, 10f)
        // Before a photo is picked, a touch only shows this toast.
        assertEquals("请先选择照片", ShadowToast.getTextOfLatestToast())

        pickPhoto(a)
        // Strokes are drawn only after the upload state turns true.
        waitUntil { a.getViewModel<ChangeBgViewModel>().getUploadingState().value == true }
        // Draws two horizontal strokes across the full width, at a quarter and at three quarters
        // of the height.
        for (y in listOf(0.25f, 0.75f)) {
            touch(MotionEvent.ACTION_DOWN, 0f, painter.height * y)
            touch(MotionEvent.ACTION_UP, painter.width.toFloat(), painter.height * y)
        }
        // The second stroke must not wipe the first. y 15 and y 45 lie on the two strokes and keep
        // alpha, while y 30 between them stays clear.
        assertTrue(Color.alpha(painter.previewMask.getPixel(20, 15)) > 0)
        assertTrue(Color.alpha(painter.previewMask.getPixel(20, 45)) > 0)
        assertEquals(0, Color.alpha(painter.previewMask.getPixel(20, 30)))
    }

    @Test
    fun whiteColourCircleAndItsCheckShowOnWhite() {
        val circle = shot(CircleButton(activity).apply { setInCircleColor(Color.WHITE) }.sized(40, 40))
        // The left edge pixel must be drawn and darker than white, so a white circle stays visible
        // on a white background.
        assertTrue(Color.alpha(circle.getPixel(0, 20)) > 0 && Color.red(circle.getPixel(0, 20)) < 230)
        val check = BitmapFactory.decodeResource(activity.resources, R.mipmap.ic_bacground_check_white)
        // The check icon for white needs at least one opaque pixel with red below 150 to stand out
        // on white.
        assertTrue((0 until check.width).any { x -> (0 until check.height).any { y -> check.getPixel(x, y).let { Color.alpha(it) == 255 && Color.red(it) < 150 } } })
    }

    @Test
    fun boundsImageFillsTheWidthOfAWideImageAndTheHeightOfATallOne() {
        val v = BoundsImageViews(activity, null)
        var bound = Rect()
        // Keeps a copy of the last bounds reported.
        v.setBoundListener { bound = Rect(it) }
        v.setPadding(10, 10, 10, 10)
        v.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888))
        shot(v.sized(320, 320))
        assertTrue(v.isFitY)
        // The 200x100 image in a 300x300 content area (320 minus 10 padding each side) scales to
        // 300x150. Centred vertically, its top is 10 + (300 - 150) / 2 = 85 and its bottom is 235.
        assertEquals(Rect(10, 85, 310, 235), bound)

        v.setImageBitmap(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888))
        shot(v.sized(300, 300))
        assertFalse(v.isFitY)
        // The 100x200 image in 280x280 content scales to 140x280. Its left is 10 + (280 - 140) / 2
        // = 80 and its right is 220.
        assertEquals(Rect(80, 10, 220, 290), bound)
    }

    @Test
    fun flowTagsWrapWhenARowIsFullAndTheLayoutIsAsWideAsItsWidestRow() {
        val tags = FlowTagLayout(activity)
        tags.lists = listOf("a", "b", "c", "d")
        tags.reloadData()
        // reloadData makes one child per entry, and each is then sized 120, 120, 100 and 200 wide
        // against a limit of 250.
        listOf(120, 120, 100, 200).forEachIndexed { i, w -> tags.getChildAt(i).layoutParams.apply { width = w; height = 40 } }
        tags.measure(MeasureSpec.makeMeasureSpec(250, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        // Row one holds 120 + 120 = 240. Adding 100 would make 340, so it wraps, and adding 200
        // after it would make 300, so it wraps again. Three rows of 40 give a height of 120, and
        // the width is the widest row, 240.
        assertEquals(240 to 120, tags.measuredWidth to tags.measuredHeight)
        tags.layout(0, 0, tags.measuredWidth, tags.measuredHeight)
        assertEquals(listOf(0 to 0, 120 to 0, 0 to 40, 0 to 80), (0..3).map { tags.getChildAt(it).let { c -> c.left to c.top } })
    }

    @Test
    fun seekBarLabelShowsTheProgressOrOneMoreWithADeviation() {
        val bar = TextSeekBar(activity, null).apply { max = 50; progress = 10 }.sized(300, 60)
        val labels = mutableListOf<String>()
        // A Canvas that records drawText strings instead of drawing them, so the label can be read
        // back.
        val canvas = object : Canvas(Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) { labels += text }
        }
        bar.draw(canvas)
        bar.setTextDeviation(4)
        bar.draw(canvas)
        // A deviation of 4 turns the label from 10 into 11: one more than the progress, not the
        // progress plus 4.
        assertEquals(listOf("10", "11"), labels)
    }

    @Test
    fun productImageIgnoresABitmapUntilItsSizeIsSetThenFitsItInTheView() {
        val v = ProductImageView(activity).sized(600, 1000)
        val photo = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        v.setBitmap(photo)
        // Before setSize the bitmap is ignored and nothing is drawn, so the centre pixel is 0,
        // fully transparent.
        assertEquals(0, shot(v).getPixel(300, 500))

        v.setSize(listOf("295", "413"))
        v.setBitmap(photo)
        // 5/6 of the width limits it: 500x667 centred, so x 50..550.
        shot(v).let {
            assertEquals(Color.RED, it.getPixel(300, 500))
            // x 52 lies just inside the left edge at 50, and x 47 just outside it.
            assertEquals(Color.RED, it.getPixel(52, 500))
            assertNotEquals(Color.RED, it.getPixel(47, 500))
        }
    }
}
