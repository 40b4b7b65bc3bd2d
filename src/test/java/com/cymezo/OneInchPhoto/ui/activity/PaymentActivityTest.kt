/*
 * Exercises the payment screen for each "fromWhere" entry: Replace, Preview, Crop and Local.
 * Orders are looked up on the server by serial number or spec, so each test can tell whether
 * paying created an order, reused one or sent it on to WeChat. Payment outcomes are read from
 * toasts. A paid order is simulated by calling server.pay and then tapping pay again.
 */
package com.cymezo.OneInchPhoto.ui.activity

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.StandInTest
import com.cymezo.OneInchPhoto.data.InfoOrderEle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PaymentActivityTest : StandInTest() {

    private fun open(from: String, vararg extras: Pair<String, Any>): PaymentActivity {
        val i = Intent(RuntimeEnvironment.getApplication(), PaymentActivity::class.java).putExtra("fromWhere", from)
        // Int values go in as Int extras, and everything else is cast to String, so any other type
        // throws ClassCastException.
        extras.forEach { (k, v) -> if (v is Int) i.putExtra(k, v) else i.putExtra(k, v as String) }
        return Robolectric.buildActivity(PaymentActivity::class.java, i).setup().get()
    }

    private fun PaymentActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Collects every server order carrying this serial number. Calling .single() on the result
     * asserts that exactly one was made.
     */
    private fun ordersOf(serial: String) = server.orders.values.filter { it["serial_number"].asString == serial }

    private fun payAndWaitForToast(a: PaymentActivity, toast: String) {
        // Resetting first stops an older toast with the same text from ending the wait early.
        ShadowToast.reset()
        a.findViewById<Button>(R.id.btn_payment_pay).performClick()
        // WeChat's message comes through utilcode's ToastUtils, whose toast has its own view
        waitUntil { (ShadowToast.getTextOfLatestToast() ?: ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text)?.toString() == toast }
    }

    @Test
    fun replaceConfirmsTheOrderWithItsShareCodeAlipayAnswersUnpaidAndBackOpensTheList() {
        val sn = serialNumber(1)
        val a = open("Replace", "serialNumber" to sn, "fee" to 990, "backNumber" to 1, "ShareCode" to "YOUHUI5")
        assertEquals(sn, a.text(R.id.payment_serial_number))
        // The price is split across two views. Joined, they must read "9.90" for a fee of 990.
        assertEquals("9.90", a.text(R.id.payment_root_word) + a.text(R.id.payment_suffix))
        assertEquals(View.GONE, a.findViewById<View>(R.id.payment_discount_root_layout).visibility)

        // No payment really happens, so after confirming the order the screen shows the unpaid
        // toast.
        payAndWaitForToast(a, "未支付")
        val order = ordersOf(sn).single()
        assertEquals(1, order["back_number"].asInt)
        // The share code lowers the stored fee from 990 to 490, which is 500 off.
        assertEquals(490, order["fee"].asInt)
        // Pressing back after a Replace payment opens the order list.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(EleOrderActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun discountCodeShowsTheDiscountedPriceFirstAndAPaidOrderOpensItsDetail() {
        val sn = serialNumber(1)
        val a = open("Preview", "serialNumber" to sn, "fee" to 990)
        a.findViewById<EditText>(R.id.payment_discount_edit_view).setText("YOUHUI5")
        a.findViewById<Button>(R.id.btn_payment_pay).performClick()
        // The first tap only applies the code: the button switches to the continue-pay label and
        // the discount amounts appear.
        waitUntil { a.text(R.id.btn_payment_pay) == "继续支付" }
        assertEquals("5.00", a.text(R.id.payment_discount_root_word) + a.text(R.id.payment_discount_suffix))
        // 9.90 minus the 5.00 discount leaves 4.90 to pay.
        assertEquals("4.90", a.text(R.id.payment_should_pay_root_word) + a.text(R.id.payment_should_pay_suffix))

        val id = ordersOf(sn).single()["order_id"].asString
        server.pay(id)
        // After server.pay, the second tap finds the order paid and opens its detail instead of
        // paying.
        a.findViewById<Button>(R.id.btn_payment_pay).performClick()
        waitUntil { shadowOf(a).peekNextStartedActivity() != null }
        val next = shadowOf(a).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, next.component!!.className)
        assertEquals(id, (next.getSerializableExtra("data") as InfoOrderEle).order_id)
        // The second tap reused the order rather than creating another.
        assertEquals(1, ordersOf(sn).size)
    }

    @Test
    fun cropOrderIsCreatedAndWechatPayReportsWechatMissing() {
        val key = upload()
        val before = server.orders.size
        // Crop passes size and dpi instead of a serial number. The new order is later recognised
        // by spec_id -2 and px_size [300,400].
        val a = open("Crop", "key" to key, "width" to 300, "height" to 400, "dpi" to 300)
        a.findViewById<View>(R.id.ll_wechat).performClick()
        payAndWaitForToast(a, "当前微信未安装，或版本过低")
        assertEquals(before + 1, server.orders.size)
        val id = server.orders.values.single { it["spec_id"].asInt == -2 && it["px_size"].toString() == "[300,400]" }["order_id"].asString
        assertEquals(1, server.requests.count { it.endsWith("/wechat_pay/$id") }) // its pay parameters go to WeChat at once
    }

    @Test
    fun localPaysTheExistingOrderWithoutMakingAnother() {
        val id = newOrder(2)
        val before = server.orders.size
        val a = open("Local", "orderId" to id, "fee" to 990)
        assertEquals(id, a.text(R.id.payment_serial_number))
        payAndWaitForToast(a, "未支付")
        // Local pays by orderId, so the order count must not change.
        assertEquals(before, server.orders.size)
    }
}
