/*
 * Checks the order-detail screen against orders created on the server through the newOrder and
 * order helpers, which return the order as the app deserializes it. open() grants storage
 * permission so that saves can write into the app's external Pictures folder, and saved files are
 * counted there by order id. Unpaid orders must refuse downloads and route to payment. Paid ones
 * save, mail and print, and an order with two photos adds a print-dialog step.
 */
package com.cymezo.OneInchPhoto.ui.activity

import android.Manifest
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.StandInTest
import com.cymezo.OneInchPhoto.data.InfoOrderEle
import com.cymezo.OneInchPhoto.ui.dialog.PrintDialog
import com.cymezo.OneInchPhoto.ui.dialog.SaveDialog
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class OrderDetailActivityTest : StandInTest() {

    /**
     * Permission is granted before the activity is built, so anything it does on creation already
     * has write access.
     */
    private fun open(order: InfoOrderEle): OrderDetailActivity {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val i = Intent(app, OrderDetailActivity::class.java).putExtra("data", order)
        return Robolectric.buildActivity(OrderDetailActivity::class.java, i).setup().get()
    }

    private fun OrderDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Counts files in the external Pictures directory whose names end in "<id>.jpg". Any other
     * files there are not counted.
     */
    private fun OrderDetailActivity.saved(id: String) =
        getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.list()!!.count { it.endsWith("$id.jpg") }

    /** The order's own photo offered once more as a value-added one. */
    private fun withExtra(o: JsonObject) =
        o.add("url_extra", JsonParser().parse("""[{"name":"换装照","urls":[${o["url"].asJsonArray[0]}]}]"""))

    /**
     * Row 0 of the extras list must already be laid out. Otherwise
     * findViewHolderForAdapterPosition returns null and the !! throws.
     */
    private fun clickExtraDownload(a: OrderDetailActivity) = a.findViewById<RecyclerView>(R.id.rv_extra_show)
        .findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_download).performClick()

    @Test
    fun unpaidOrderShowsItsFieldsCopiesItsIdAndGoesToPayLocally() {
        val id = newOrder(1)
        // spec_id is overwritten with -2 in the JSON before it is deserialized.
        val order = order(id) { addProperty("spec_id", -2); withExtra(this) }
        val a = open(order)
        // Only the pixel size shows for this order, while the paid spec-1 order in the next test
        // also shows the print size.
        assertEquals("295 x 413px", a.text(R.id.tv_size))
        assertEquals(View.GONE, a.findViewById<View>(R.id.tv_bg).visibility)
        // create_time is in seconds. Multiplying by 1000 gives the milliseconds Date expects,
        // which are then formatted with the pattern and locale the screen is expected to use.
        assertEquals(SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(order.create_time * 1000)), a.text(R.id.tv_time))
        // A fee of 990 is displayed as "9.90".
        assertEquals("9.90", a.text(R.id.tv_fee))
        assertEquals("待付款", a.text(R.id.tv_detail_state))
        assertEquals("无增值服务", a.text(R.id.tv_value_fee))
        assertEquals(3, a.findViewById<RecyclerView>(R.id.rv_pv_bg).adapter!!.itemCount)
        // The print button stays hidden while the order is unpaid.
        assertEquals(View.GONE, a.findViewById<View>(R.id.tv_item_commit).visibility)

        a.findViewById<View>(R.id.tv_copy).performClick()
        assertEquals(id, a.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        clickExtraDownload(a)
        // A download before payment only shows a toast and writes nothing.
        assertEquals("请先支付订单！", ShadowToast.getTextOfLatestToast())
        assertEquals(0, a.saved(id))

        // For an unpaid order this button starts payment with "Local" and the existing order id.
        // PaymentActivityTest shows that this path makes no new order.
        a.findViewById<View>(R.id.tv_item_cancel).performClick()
        val pay = shadowOf(a).nextStartedActivity
        assertEquals(PaymentActivity::class.java.name, pay.component!!.className)
        assertEquals("Local", pay.getStringExtra("fromWhere"))
        assertEquals(id, pay.getStringExtra("orderId"))
    }

    @Test
    fun paidOrderSavesItsPhotosSendsThemByMailAndPrints() {
        val id = newOrder(1)
        // server.pay marks the order paid before the screen reads it, so the screen opens in the
        // paid state.
        server.pay(id)
        val a = open(order(id))
        assertEquals("295 x 413px | 25 x 35mm", a.text(R.id.tv_size))
        assertEquals("已付款", a.text(R.id.tv_detail_state))
        // The save dialog appears on its own for a paid order. Its view is not ready at once,
        // hence the wait.
        waitUntil { a.supportFragmentManager.findFragmentByTag("mSaveDialog")?.view != null }
        val dialog = (a.supportFragmentManager.findFragmentByTag("mSaveDialog") as SaveDialog).requireView()

        dialog.findViewById<View>(R.id.tv_save_album).performClick()
        waitUntil { a.saved(id) == 2 }  // the photo and its print sheet
        dialog.findViewById<EditText>(R.id.et_mail).setText("me@example.cn")
        dialog.findViewById<View>(R.id.tv_send_mail).performClick()
        // The server records each mail as a pair of order id and request JSON, and the wait
        // matches both.
        waitUntil { server.emails.any { it.first == id && it.second["user_email"].asString == "me@example.cn" } }

        a.findViewById<View>(R.id.tv_item_commit).performClick()
        waitUntil { shadowOf(a).peekNextStartedActivity() != null }
        val print = shadowOf(a).nextStartedActivity
        assertEquals(ComposingWebPageActivity::class.java.name, print.component!!.className)
        // image_url must point into the server's storage path, which is derived by dropping
        // "api/V2/" from baseUrl.
        assertTrue(Uri.parse(print.getStringExtra("url")).getQueryParameter("image_url")!!.startsWith(baseUrl.removeSuffix("api/V2/") + "storage/"))
        // This single-photo order prints background 0.
        assertEquals(0, print.getIntExtra("back_number", -1))
    }

    @Test
    fun severalBackgroundsArePickedInThePrintDialogAndPaidExtrasDownload() {
        val id = newOrder(1)
        server.pay(id)
        val order = order(id) {
            addProperty("spec_id", -1)
            // Appending the first URL again gives the order two photos.
            getAsJsonArray("url").add(getAsJsonArray("url")[0])
            withExtra(this)
        }
        val a = open(order)
        // With spec_id -1 the size field shows the no-size text.
        assertEquals("无", a.text(R.id.tv_size))
        assertEquals("多背景", a.text(R.id.tv_value_fee))
        clickExtraDownload(a)
        // Because the order is paid, the extra download writes one file.
        waitUntil { a.saved(id) == 1 }

        a.findViewById<View>(R.id.tv_item_commit).performClick()
        waitUntil { a.supportFragmentManager.findFragmentByTag("printDialog")?.view != null }
        val dialog = (a.supportFragmentManager.findFragmentByTag("printDialog") as PrintDialog).requireView()
        // Picks the second background in the dialog, which must arrive at the print page as
        // back_number 1.
        dialog.findViewById<ViewGroup>(R.id.ll_print_bg).getChildAt(1).performClick()
        dialog.findViewById<View>(R.id.tv_print_sure).performClick()
        waitUntil { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(1, shadowOf(a).nextStartedActivity.getIntExtra("back_number", -1))
    }
}
