/*
 * Drives ChangeBgActivity from the home screen: pick a photo, paint a mask, smudge it away on the
 * server, then pay. The companion helpers are shared with CropActivityTest: openFromHome builds
 * the target from the intent MainActivity really starts, and pickPhoto answers the system picker
 * with a generated PNG. Results are checked on the images the server stored under the smudge
 * result's key, decoded and sampled at known pixels.
 */
package com.cymezo.OneInchPhoto.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.StandInTest
import com.cymezo.OneInchPhoto.net.handler.Request
import com.cymezo.OneInchPhoto.ui.view.MaskPainterView
import com.cymezo.OneInchPhoto.viewModel.ChangeBgViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChangeBgActivityTest : StandInTest() {
    companion object {
        /** Opens a screen from Home's button, as MainActivity starts it. */
        inline fun <reified A : Activity> openFromHome(button: Int): A {
            // The click only records the intent; building A from it gives the screen the same
            // extras a real start would.
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            main.findViewById<View>(button).performClick()
            return Robolectric.buildActivity(A::class.java, shadowOf(main).nextStartedActivity).setup().get()
        }

        /** Picks a white photo (40x60 unless told) with a blue block in its middle through the system picker. */
        fun pickPhoto(a: Activity, w: Int = 40, h: Int = 60) {
            val photo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
            // The block covers the middle half in each direction: for 40x60, x runs 10 to 29 and y
            // 15 to 44.
            for (x in w / 4 until w * 3 / 4) for (y in h / 4 until h * 3 / 4) photo.setPixel(x, y, Color.BLUE)
            val uri = Uri.parse("content://photos/$w")
            shadowOf(a.contentResolver).registerInputStream(uri,
                ByteArrayInputStream(ByteArrayOutputStream().also { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()))
            a.findViewById<View>(R.id.bt_pick).performClick()
            // Using the started-for-result intent pairs the answer with the picker request, so the
            // activity's result callback receives the URI.
            shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
    }

    /** A horizontal stroke across the painter at the given fraction of its height. */
    private fun stroke(v: View, yFraction: Float) {
        val t = SystemClock.uptimeMillis()
        // At 0.5 on a view of height h, the stroke runs along y = h/2 from the left edge through
        // the centre to the right edge.
        val y = v.height * yFraction
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 0.5f, MotionEvent.ACTION_UP to 1f).forEach { (action, x) ->
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.width * x, y, 0))
        }
    }

    @Test
    fun paintedAreaIsSmudgedAndPaidWithTheChosenBackground() {
        val a = openFromHome<ChangeBgActivity>(R.id.ll_changebg)
        val colors = a.findViewById<RecyclerView>(R.id.rv_color)
        // Waits for four colours and a bound holder at position 2, the one clicked; the same 2
        // comes back as backNumber.
        waitUntil { colors.adapter?.itemCount == 4 && colors.findViewHolderForAdapterPosition(2) != null }
        colors.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.PEB_item_ib_backColor).performClick()
        pickPhoto(a)
        val model = a.getViewModel<ChangeBgViewModel>()
        // Painting starts only once the upload state has turned true.
        waitUntil { model.getUploadingState().value == true }
        stroke(a.findViewById(R.id.mpv_mask), 0.5f)
        a.findViewById<View>(R.id.bt_smudge).performClick()
        waitUntil { a.findViewById<View>(R.id.bt_pay).visibility == View.VISIBLE }

        val smudged = server.files[model.getSmudgeResult().value!!.result!!.key]!!
        val result = BitmapFactory.decodeByteArray(smudged, 0, smudged.size)
        // (20,30) lies on the painted line inside the blue block, so it must come back light in
        // both red and blue; (20,18) is in the block but off the line and stays blue with little
        // red.
        assertTrue(Color.blue(result.getPixel(20, 30)) > 200 && Color.red(result.getPixel(20, 30)) > 200)
        assertTrue(Color.red(result.getPixel(20, 18)) < 60)
        a.findViewById<View>(R.id.bt_pay).performClick()
        val pay = shadowOf(a).nextStartedActivity
        assertEquals(PaymentActivity::class.java.name, pay.component!!.className)
        assertEquals("Replace", pay.getStringExtra("fromWhere"))
        assertEquals(2, pay.getIntExtra("backNumber", -1))
        assertTrue(pay.getStringExtra("serialNumber")!!.startsWith("SN"))

        // A second photo, of another shape, starts the painting over
        val firstKey = model.getOriginalKey()
        // A 60x40 photo clears the mask: pay hides and smudging without a stroke toasts the hint,
        // and the new upload is awaited by its original key changing.
        pickPhoto(a, 60, 40)
        assertEquals(View.GONE, a.findViewById<View>(R.id.bt_pay).visibility)
        a.findViewById<View>(R.id.bt_smudge).performClick()
        assertEquals("请先涂抹需要去除的地方", ShadowToast.getTextOfLatestToast())
        waitUntil { model.getOriginalKey() != firstKey }
        stroke(a.findViewById(R.id.mpv_mask), 0.5f)
        a.findViewById<View>(R.id.bt_smudge).performClick()
        waitUntil { a.findViewById<View>(R.id.bt_pay).visibility == View.VISIBLE }
        val second = server.files[model.getSmudgeResult().value!!.result!!.key]!!
        val result2 = BitmapFactory.decodeByteArray(second, 0, second.size)
        // In the 60x40 photo the stroke runs along y = 20, so (30,20) is cleared while (30,12) and
        // (30,28), in the block but off the line, stay blue.
        assertTrue(Color.red(result2.getPixel(30, 20)) > 200)
        assertTrue(Color.red(result2.getPixel(30, 12)) < 60 && Color.red(result2.getPixel(30, 28)) < 60)
    }

    @Test
    fun undoRemovesTheNewestStrokeAndNoMaskIsNotSmudged() {
        val a = openFromHome<ChangeBgActivity>(R.id.ll_changebg)
        pickPhoto(a)
        waitUntil { a.getViewModel<ChangeBgViewModel>().getUploadingState().value == true }
        val painter = a.findViewById<MaskPainterView>(R.id.mpv_mask)
        // Strokes at a quarter and three quarters of the height; undo must drop the later one, so
        // in the 40x60 mask y = 15 keeps paint and y = 45 is empty.
        stroke(painter, 0.25f)
        stroke(painter, 0.75f)
        a.findViewById<View>(R.id.bt_undo).performClick()
        val mask = painter.previewMask
        assertTrue(Color.alpha(mask.getPixel(20, 15)) > 0)
        assertEquals(0, Color.alpha(mask.getPixel(20, 45)))
        // Undoing the remaining stroke leaves an empty mask, which smudge refuses with the hint
        // toast.
        a.findViewById<View>(R.id.bt_undo).performClick()
        a.findViewById<View>(R.id.bt_smudge).performClick()
        assertEquals("请先涂抹需要去除的地方", ShadowToast.getTextOfLatestToast())
        assertEquals(0, Color.alpha(painter.previewMask.getPixel(20, 15)))
    }

    @Test
    fun refusedUploadUrlIsToasted() {
        // Swapping the api path for the refused path makes the request for an upload URL fail.
        Request.resetBaseUrl(baseUrl.replace("api/V2/", "refused/"))
        val a = openFromHome<ChangeBgActivity>(R.id.ll_changebg)
        pickPhoto(a)
        waitUntil { ShadowToast.getTextOfLatestToast() == "获取文件上传地址失败！" }
    }
}
