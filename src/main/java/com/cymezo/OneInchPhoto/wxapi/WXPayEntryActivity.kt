package com.cymezo.OneInchPhoto.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cymezo.OneInchPhoto.IDApplication
import com.cymezo.OneInchPhoto.ui.activity.PaymentActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/** WeChat calls this back after a pay request: its errCode goes on as "code" to the screen that asked. */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        IDApplication.wxApi.handleIntent(intent, this)
        // Finishes right after dispatch, since this activity only relays WeChat's answer and shows
        // nothing.
        finish()
    }

    override fun onReq(req: BaseReq) {}

    /**
     * Every response type is relayed, not only pay ones, and receivers get only errCode, under the
     * key "code".
     */
    override fun onResp(resp: BaseResp) {
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(Intent(PaymentActivity.WECHAT_PAYMENT_ACTION).putExtra("code", resp.errCode))
    }
}
