package com.cymezo.OneInchPhoto.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cymezo.OneInchPhoto.IDApplication
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/** WeChat calls this back after a login request: its code and errCode go on to the screen that asked: PhaseHallActivity's page or 我的. */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        IDApplication.wxApi.handleIntent(intent, this)
        // Finishes right after dispatch, since this activity only relays WeChat's answer and shows
        // nothing.
        finish()
    }

    /**
     * Requests started from WeChat are ignored.
     */
    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        // Only login responses are relayed; any other BaseResp is dropped. The action "1" must
        // match the receiver's filter.
        if (resp is SendAuth.Resp) {
            LocalBroadcastManager.getInstance(this)
                .sendBroadcast(Intent(1.toString()).putExtra("code", resp.code).putExtra("errCode", resp.errCode))
        }
    }
}
