/*
 * Calls LoginViewModel's WeChat and QQ sign-ins directly and waits until loginResultBean is
 * posted. In the replies these tests get, the nickname ends with the last four characters of the
 * code or openid, so qq-openid-5678 gives QQ用户5678.
 */
package com.cymezo.OneInchPhoto.viewModel

import com.cymezo.OneInchPhoto.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginViewModelTest : StandInTest() {

    @Test
    fun wechatCodeSignsIn() {
        val model = LoginViewModel()
        model.loginWithWechat("wx-code-1234")
        // The result is posted asynchronously, so the test polls until it is set.
        waitUntil { model.loginResultBean.value != null }
        val result = model.loginResultBean.value!!.result!!
        assertEquals("微信用户1234", result.nickname)
        assertTrue(result.user_key!!.isNotEmpty() && result.user_id!!.isNotEmpty())
    }

    @Test
    fun qqOpenidAndTokenSignIn() {
        val model = LoginViewModel()
        model.loginWithQq("qq-openid-5678", "qq-token")
        waitUntil { model.loginResultBean.value != null }
        assertEquals(200, model.loginResultBean.value!!.code)
        assertEquals("QQ用户5678", model.loginResultBean.value!!.result!!.nickname)
    }
}
