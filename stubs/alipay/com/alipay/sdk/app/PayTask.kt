/*
 * Stands in for Alipay's PayTask (com.alipay.sdk:alipaysdk-android), a billing service: only the call the app
 * makes. It pays nothing and always answers unpaid: resultStatus 6001 (payment left unfinished). The real SDK's
 * payV2 goes out to Alipay's own servers, which no run here may reach.
 */
package com.alipay.sdk.app

import android.app.Activity

class PayTask(activity: Activity) {
    /**
     * Both arguments are ignored here.
     */
    fun payV2(orderInfo: String, isShowPayLoading: Boolean): Map<String, String> =
        mapOf("resultStatus" to "6001", "result" to "", "memo" to "未支付")
}
