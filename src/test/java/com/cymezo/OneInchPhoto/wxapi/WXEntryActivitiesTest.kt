package com.cymezo.OneInchPhoto.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.StandInTest
import com.cymezo.OneInchPhoto.ui.activity.EleOrderActivity
import com.cymezo.OneInchPhoto.ui.activity.PaymentActivity
import com.cymezo.OneInchPhoto.ui.activity.PhaseHallActivity
import com.cymezo.OneInchPhoto.ui.activity.newOrder
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Does WeChat's part: starts the entry activity with the response in its intent. The SDK
 * refuses an intent that WeChat did not sign, and the activity finishes; the response is then
 * handed to onResp, as the SDK does after its check.
 */
internal fun <A> answerFromWechat(type: Class<A>, resp: BaseResp) where A : Activity, A : IWXAPIEventHandler {
    // toBundle writes the response into the extras, where the WeChat SDK reads it from the intent.
    val intent = Intent(RuntimeEnvironment.getApplication(), type).putExtras(Bundle().also { resp.toBundle(it) })
    val entry = Robolectric.buildActivity(type, intent).setup().get()
    assertTrue(entry.isFinishing)
    // Called directly, in place of the SDK's dispatch after its check.
    entry.onResp(resp)
}

@RunWith(RobolectricTestRunner::class)
class WXEntryActivitiesTest : StandInTest() {

    @Test
    fun payAndLoginAnswersReachTheScreensThatAsked() {
        val id = newOrder(1)
        val pay = Robolectric.buildActivity(PaymentActivity::class.java, Intent(RuntimeEnvironment.getApplication(), PaymentActivity::class.java)
            .putExtra("fromWhere", "Local").putExtra("orderId", id).putExtra("fee", 990)).setup().get()
        answerFromWechat(WXPayEntryActivity::class.java, PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK })
        // The stand-in still has the order unpaid, so the screen hands over to the order list
        waitUntil { pay.isFinishing }
        // The payment screen's next activity is the order list.
        assertEquals(EleOrderActivity::class.java.name, shadowOf(pay).nextStartedActivity.component!!.className)
        assertEquals("如支付状态不符，请刷新订单列表", ShadowToast.getTextOfLatestToast())

        // The hall must already be up, since the login answer reaches the screen that asked.
        val hall = Robolectric.buildActivity(PhaseHallActivity::class.java, Intent().putExtra("url", baseUrl + "shooting_steps")).setup().get()
        val page = shadowOf(hall.findViewById<WebView>(R.id.pay_rule_web_view))
        answerFromWechat(WXEntryActivity::class.java, SendAuth.Resp().apply { code = "wx-code"; errCode = BaseResp.ErrCode.ERR_OK })
        // A successful auth passes its code to the page through the loginSuccessCallBack
        // JavaScript call.
        waitUntil { page.lastLoadedUrl == "javascript:androidCallBack.loginSuccessCallBack('wx-code')" }
        answerFromWechat(WXEntryActivity::class.java, SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        // A cancelled auth sends 'loginFail' through the same callback, not through a separate
        // one.
        waitUntil { page.lastLoadedUrl == "javascript:androidCallBack.loginSuccessCallBack('loginFail')" }
    }
}
