/*
 * Runs CropActivity from the home screen with a generated photo, reusing ChangeBgActivityTest's
 * helpers, and checks what it hands to PaymentActivity or how it reacts to a failed upload. The
 * next button turning enabled marks the finished upload, so each test waits for it before acting.
 */
package com.cymezo.OneInchPhoto.ui.activity

import android.view.View
import android.widget.EditText
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.StandInTest
import com.cymezo.OneInchPhoto.data.UpOriginalBean
import com.cymezo.OneInchPhoto.ui.activity.ChangeBgActivityTest.Companion.openFromHome
import com.cymezo.OneInchPhoto.ui.activity.ChangeBgActivityTest.Companion.pickPhoto
import com.cymezo.OneInchPhoto.viewModel.CropViewModel
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CropActivityTest : StandInTest() {

    @Test
    fun uploadedPhotoGoesToPaymentWithTheCropSize() {
        val a = openFromHome<CropActivity>(R.id.ll_crop)
        pickPhoto(a)
        waitUntil { a.findViewById<View>(R.id.bt_next).isEnabled }
        // Sizes are typed in kb; the payment intent must carry them in bytes as strings, 10
        // becoming 10240 and 40 becoming 40960, with width, height and dpi as ints.
        mapOf(R.id.et_width to "295", R.id.et_height to "413", R.id.et_min_size to "10", R.id.et_max_size to "40", R.id.et_dpi to "350")
            .forEach { (id, text) -> a.findViewById<EditText>(id).setText(text) }
        a.findViewById<View>(R.id.bt_next).performClick()

        val pay = shadowOf(a).nextStartedActivity
        assertEquals(PaymentActivity::class.java.name, pay.component!!.className)
        assertEquals("Crop", pay.getStringExtra("fromWhere"))
        assertEquals(listOf(295, 413, 350), listOf("width", "height", "dpi").map { pay.getIntExtra(it, 0) })
        assertEquals(listOf("10240", "40960"), listOf(pay.getStringExtra("minsize"), pay.getStringExtra("maxsize")))
        // The key passed on must name a file the server actually stored.
        assertTrue(server.files.containsKey(pay.getStringExtra("key")))
    }

    @Test
    fun refusedUploadIsToastedAndBlocksTheNextStep() {
        val a = openFromHome<CropActivity>(R.id.ll_crop)
        pickPhoto(a)
        waitUntil { a.findViewById<View>(R.id.bt_next).isEnabled }
        // Storage refuses a URL that the server did not hand out.
        a.getViewModel<CropViewModel>().uploadImage(UpOriginalBean(baseUrl.replace("api/V2/", "storage/unknown"), "unknown"),
            ByteArray(1).toRequestBody(null), 1)
        // uploadImage is called directly with a URL the server never issued, so storage refuses
        // it; the screen then disables next again and toasts the upload error.
        waitUntil { !a.findViewById<View>(R.id.bt_next).isEnabled }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片上传出错"))
    }
}
