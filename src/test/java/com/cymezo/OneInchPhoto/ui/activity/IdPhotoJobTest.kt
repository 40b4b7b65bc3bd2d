/*
 * Drives one ID-photo job across activities: a hot spec opens its info screen, the camera screen
 * picks a gallery image, the preview screen places an order and the payment screen shows the
 * resulting serial number. Each step builds the next activity from the Intent the previous one
 * started, read through Robolectric's shadow. The asserted extras are therefore exactly what the
 * app passed along. Network calls go to the server from StandInTest, and its files map is checked
 * to confirm that uploads were stored.
 */
package com.cymezo.OneInchPhoto.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.StandInTest
import com.cymezo.OneInchPhoto.api.ApiService
import com.cymezo.OneInchPhoto.net.handler.Request
import com.cymezo.OneInchPhoto.ui.dialog.GifDialog
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class IdPhotoJobTest : StandInTest() {

    companion object {
        /** A person-like dark block on a white backdrop, as PNG. */
        fun photo(): ByteArray {
            // The canvas is 60×80 RGB. The dark block spans x 15 to 45 and y 20 to 80, so it
            // reaches the bottom edge.
            val img = BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB)
            img.createGraphics().apply { color = Color.WHITE; fillRect(0, 0, 60, 80); color = Color.DARK_GRAY; fillRect(15, 20, 30, 60) }
            // ImageIO encodes the image as PNG in memory. These bytes are what the content
            // resolver later serves for the picked image.
            return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
        }
    }

    @Test
    fun hotSpecToPaymentWithTheSerialNumber() {
        // The hot spec and the Intent that HomeFragment builds for it.
        val hot = runBlocking { Request.apiService(ApiService::class.java).getHotSpecsDetail() }.result!![0]
        val app = RuntimeEnvironment.getApplication()
        val info = Robolectric.buildActivity(SpecInfoActivity::class.java, Intent(app, SpecInfoActivity::class.java)
            .putExtra("specId", hot.photo_params!!.spec_id).putExtra("data", hot)).setup().get()
        // The four labels are the ones expected for the first hot spec the server returns.
        assertEquals("一寸", info.findViewById<TextView>(R.id.tv_spec_name).text)
        assertEquals("像素尺寸：295×413px", info.findViewById<TextView>(R.id.tv_px_size).text)
        assertEquals("冲印尺寸：25×35mm", info.findViewById<TextView>(R.id.tv_mm_size).text)
        assertEquals("文件大小：10KB～40KB", info.findViewById<TextView>(R.id.tv_file_size).text)
        info.findViewById<TextView>(R.id.bt_take).performClick()

        val camera = Robolectric.buildActivity(CameraActivity::class.java, shadowOf(info).nextStartedActivity).setup().get()
        camera.findViewById<TextView>(R.id.bt_pick).performClick()
        val pick = shadowOf(camera).nextStartedActivity
        // The pick button must start a content picker. Its Intent is kept so that the result can
        // be delivered against it.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        val uri = Uri.parse("content://media/external/images/1")
        // The stream is registered before the result arrives, so the activity can open the
        // returned URI and read photo().
        shadowOf(camera.contentResolver).registerInputStream(uri, ByteArrayInputStream(photo()))
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, Intent().setData(uri))
        // Waiting first for the GifDialog to show means the later !isAdded check proves it was
        // dismissed, rather than never opened.
        waitUntil { GifDialog.getLazyInstance().dialog?.isShowing == true }
        waitUntil { shadowOf(camera).peekNextStartedActivity() != null && !GifDialog.getLazyInstance().isAdded }

        val toPreview = shadowOf(camera).nextStartedActivity
        assertEquals(PreviewActivity::class.java.name, toPreview.component!!.className)
        val cut = toPreview.getStringExtra("imageKey")!!
        // The cut image key carries the "cut-" prefix and must exist in server.files, which shows
        // the processed image was stored. The "key" extra must also name a stored file.
        assertTrue(cut.startsWith("cut-") && server.files.containsKey(cut))
        assertTrue(server.files.containsKey(toPreview.getStringExtra("key")))

        val preview = Robolectric.buildActivity(PreviewActivity::class.java, toPreview).setup().get()
        preview.findViewById<TextView>(R.id.bt_order).performClick()
        waitUntil { shadowOf(preview).peekNextStartedActivity() != null }
        val toPay = shadowOf(preview).nextStartedActivity
        assertEquals(PaymentActivity::class.java.name, toPay.component!!.className)
        assertEquals("Preview", toPay.getStringExtra("fromWhere"))
        // The fee is in the smallest unit: 990 is displayed as 9.90 elsewhere in these tests.
        assertEquals(990, toPay.getIntExtra("fee", 0))
        val serial = toPay.getStringExtra("serialNumber")!!
        // The serial must be "SN" followed by exactly ten digits.
        assertTrue(serial.matches(Regex("SN\\d{10}")))

        val pay = Robolectric.buildActivity(PaymentActivity::class.java, toPay).setup().get()
        // The payment screen echoes the serial carried by the Intent.
        assertEquals(serial, pay.findViewById<TextView>(R.id.payment_serial_number).text.toString())
    }
}
