/*
 * Tests the settings tab of MainActivity end to end. openSettings() walks from WelcomeActivity's
 * consent dialog into MainActivity, built from the intent the welcome screen started. It then
 * switches to tab 1 and waits until the name from the user info call shows. Each test acts on a
 * settings row and checks toasts, dialogs, started activities, the clipboard and the user id held
 * by AppConfig and AppPreferences. Sign-in answers are fed through answerFromWechat as if
 * WXEntryActivity had received them, and closeMain() destroys MainActivity after every test.
 */
package com.cymezo.OneInchPhoto.ui.fragment.setting

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.cymezo.OneInchPhoto.AppConfig
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.StandInTest
import com.cymezo.OneInchPhoto.ui.activity.CustomerServiceActivity
import com.cymezo.OneInchPhoto.ui.activity.MainActivity
import com.cymezo.OneInchPhoto.ui.activity.PhaseHallActivity
import com.cymezo.OneInchPhoto.ui.activity.WelcomeActivity
import com.cymezo.OneInchPhoto.ui.dialog.PrivacyAgreementDialog
import com.cymezo.OneInchPhoto.utils.AppPreferences
import com.cymezo.OneInchPhoto.viewModel.LoginViewModel
import com.cymezo.OneInchPhoto.wxapi.WXEntryActivity
import com.cymezo.OneInchPhoto.wxapi.answerFromWechat
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.*
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingFragmentTest : StandInTest() {
    /**
     * Kept as the controller, not only the activity, so a test can pause and stop MainActivity and
     * closeMain() can close it.
     */
    private lateinit var mainController: ActivityController<MainActivity>
    private val main get() = mainController.get()
    /** The fragment's own login model: it has started a request once apiLoading is set. */
    private val loginModel get() = ViewModelProvider(settings)[LoginViewModel::class.java]
    /**
     * Looked up by the "setting" tag on each access, so it always gives the fragment currently in
     * the manager.
     */
    private val settings get() = main.supportFragmentManager.findFragmentByTag("setting")!!
    private fun <T : View> view(id: Int) = settings.requireView().findViewById<T>(id)
    /**
     * Collects text depth-first from every TextView under v, in child order, so a whole dialog
     * window can be searched for a message.
     */
    private fun texts(v: View): List<String> = if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString())

    /** From the launcher (consent, a user key) to the settings tab, filled from the user info call. */
    @Before
    fun openSettings() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // Agreeing stores consent and a fresh user key, which the user info call then uses.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.agree).performClick()
        waitUntil { shadowOf(welcome).peekNextStartedActivity() != null }
        // Built from the welcome screen's started intent, so MainActivity receives whatever extras
        // that launch carried.
        mainController = Robolectric.buildActivity(MainActivity::class.java, shadowOf(welcome).nextStartedActivity).setup()
        main.showTab(1)
        // Once the user info call answers, the name reads 用户 plus the user key, such as 用户100042.
        waitUntil { view<TextView>(R.id.tv_user_name).text.toString() == "用户" + AppConfig.getUserKey() }
    }

    /** LocalBroadcastManager's instance outlives a test: closing MainActivity stops its 我的 listening for later tests' answers. */
    @After
    fun closeMain() = mainController.close()

    @Test
    fun showsTheUserNotBoundToAnAccount() {
        assertEquals(View.VISIBLE, view<View>(R.id.tv_login).visibility)
        assertEquals(View.GONE, view<View>(R.id.tv_login_off).visibility)
    }

    @Test
    fun signsInWithWechatThenLogsOutThroughTheConfirm() {
        view<View>(R.id.tv_login).performClick()
        // No WeChat app is present, so the tap only toasts; the answers below are delivered
        // directly instead.
        assertEquals("当前微信未安装，或版本过低", ShadowToast.getTextOfLatestToast())
        answerFromWechat(WXEntryActivity::class.java, SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        shadowOf(Looper.getMainLooper()).idle()
        // A user-cancelled answer starts no login request, so apiLoading stays null.
        assertNull(loginModel.apiLoading.value)

        answerFromWechat(WXEntryActivity::class.java, SendAuth.Resp().apply { code = "wx-code-4321"; errCode = BaseResp.ErrCode.ERR_OK })
        // In these replies the nickname takes the code's last four characters, so wx-code-4321
        // gives 微信用户4321.
        waitUntil { view<TextView>(R.id.tv_user_name).text.toString() == "微信用户4321" }
        assertEquals(View.GONE, view<View>(R.id.tv_login).visibility)
        assertEquals(View.VISIBLE, view<View>(R.id.tv_login_off).visibility)

        // Captured before logout so the test can show that the key changes afterwards.
        val signedInKey = AppConfig.getUserId()
        view<View>(R.id.tv_login_off).performClick()
        // The confirm is a DialogFragment shown through a transaction, and idling the looper
        // creates its view.
        shadowOf(Looper.getMainLooper()).idle()
        (main.supportFragmentManager.findFragmentByTag("deleteDialog") as DialogFragment).requireView().findViewById<View>(R.id.commit).performClick()
        // Logout ends by starting WelcomeActivity asynchronously, hence the wait.
        waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(WelcomeActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertNotEquals(signedInKey, AppConfig.getUserId())
    }

    @Test
    fun aLoginAnswerToThePageCoveringMainStaysWithThePage() {
        // Pausing and stopping MainActivity leaves the PhaseHallActivity page in front, the way it
        // would be on a device.
        mainController.pause().stop()
        val hall = Robolectric.buildActivity(PhaseHallActivity::class.java, Intent().putExtra("url", baseUrl + "shooting_steps")).setup().get()
        answerFromWechat(WXEntryActivity::class.java, SendAuth.Resp().apply { code = "wx-code"; errCode = BaseResp.ErrCode.ERR_OK })
        // The page receives the code through its JavaScript callback, loaded as a javascript: URL
        // into its WebView.
        waitUntil { shadowOf(hall.findViewById<WebView>(R.id.pay_rule_web_view)).lastLoadedUrl == "javascript:androidCallBack.loginSuccessCallBack('wx-code')" }
        // The settings fragment is still alive, yet it sent no login request for an answer meant
        // for the page.
        assertNull(loginModel.apiLoading.value)
    }

    @Test
    fun versionCheckSaysTheAppIsTheLatestOrOffersAnUpdateWhoseCancelToasts() {
        view<View>(R.id.ll_check).performClick()
        // With androidVersion left unset, the check ends in the latest-version message.
        waitUntil { "当前是最新版本了~~" in texts(ShadowDialog.getLatestDialog().window!!.decorView) }

        // Setting androidVersion to 225 makes the check offer an update. The finally block clears
        // it so later tests see the default again.
        server.androidVersion = 225
        try {
            Thread.sleep(1100) // past the click listener's 1 s double-click guard (wall-clock time)
            view<View>(R.id.ll_check).performClick()
            waitUntil { "确定要更新吗~~" in texts(ShadowDialog.getLatestDialog().window!!.decorView) }
            (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.NEGATIVE).performClick()
            // Cancelling the offer ends in this toast.
            assertEquals("您取消了更新~~~", ShadowToast.getTextOfLatestToast())
        } finally {
            server.androidVersion = null
        }
    }

    @Test
    fun copiesTheUserId() {
        view<View>(R.id.ll_id_copy).performClick()
        val clip = (main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // The copied text is AppConfig's user key, the same value that follows 用户 in the name.
        assertEquals(AppConfig.getUserKey(), clip.getItemAt(0).text)
        assertEquals("ID复制成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    @Config(qualifiers = "w400dp") // room for the dialog's 300dp
    fun sharesTheAppLinkThroughTheSystemWithoutWeChat() {
        view<View>(R.id.ll_share).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = settings.childFragmentManager.findFragmentByTag("shareDialog") as DialogFragment
        // The dialog's view is 300dp wide in pixels, so at density 1.0 it is 300 px.
        assertEquals((300 * main.resources.displayMetrics.density).toInt(), dialog.requireView().width)
        // With no WeChat app, the session button opens the system chooser with a link in
        // EXTRA_TEXT.
        dialog.requireView().findViewById<View>(R.id.tv_share_session).performClick()
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertTrue(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("http"))
        // The share dialog closes once the chooser is started.
        assertFalse(dialog.dialog!!.isShowing)
    }

    @Test
    fun privacyRowShowsTheAgreementAndServiceIconOpensCustomerService() {
        view<View>(R.id.ll_privacy).performClick()
        // PrivacyAgreementDialog is a Dialog subclass, so it is found through ShadowDialog rather
        // than the fragment manager.
        assertTrue(ShadowDialog.getLatestDialog().let { it is PrivacyAgreementDialog && it.isShowing })
        view<View>(R.id.iv_service).performClick()
        assertEquals(CustomerServiceActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun deletingTheAccountLogsOutStoresANewKeyAndOpensWelcome() {
        val oldKey = AppConfig.getUserId()
        view<View>(R.id.tv_delete_account).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Account deletion uses the same "deleteDialog" tag and confirm view as logout, with its
        // own tip.
        val dialog = main.supportFragmentManager.findFragmentByTag("deleteDialog") as DialogFragment
        assertEquals("确定要注销您的账号吗？", dialog.requireView().findViewById<TextView>(R.id.tv_tip).text.toString())
        dialog.requireView().findViewById<View>(R.id.commit).performClick()
        waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(WelcomeActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // As on the first agreement, the new key is 32 characters long and is mirrored into
        // AppPreferences.userIdKey.
        assertEquals(32, AppConfig.getUserId().length)
        assertNotEquals(oldKey, AppConfig.getUserId())
        assertEquals(AppConfig.getUserId(), AppPreferences().userIdKey)
    }
}
