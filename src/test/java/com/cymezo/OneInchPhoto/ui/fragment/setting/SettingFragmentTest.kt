package com.cymezo.OneInchPhoto.ui.fragment.setting

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.cymezo.OneInchPhoto.AppConfig
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.StandInTest
import com.cymezo.OneInchPhoto.ui.activity.CustomerServiceActivity
import com.cymezo.OneInchPhoto.ui.activity.MainActivity
import com.cymezo.OneInchPhoto.ui.activity.WelcomeActivity
import com.cymezo.OneInchPhoto.ui.dialog.PrivacyAgreementDialog
import com.cymezo.OneInchPhoto.utils.AppPreferences
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingFragmentTest : StandInTest() {
    private lateinit var main: MainActivity
    private val settings get() = main.supportFragmentManager.findFragmentByTag("setting")!!
    private fun <T : View> view(id: Int) = settings.requireView().findViewById<T>(id)
    private fun texts(v: View): List<String> = if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString())

    /** From the launcher (consent, a user key) to the settings tab, filled from the user info call. */
    @Before
    fun openSettings() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.agree).performClick()
        waitUntil { shadowOf(welcome).peekNextStartedActivity() != null }
        main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(welcome).nextStartedActivity).setup().get()
        main.showTab(1)
        waitUntil { view<TextView>(R.id.tv_user_name).text.toString() == "用户" + AppConfig.getUserKey() }
    }

    @Test
    fun showsTheUserNotBoundToAnAccount() {
        assertEquals(View.VISIBLE, view<View>(R.id.tv_login).visibility)
        assertEquals(View.GONE, view<View>(R.id.tv_login_off).visibility)
    }

    @Test
    fun versionCheckSaysTheAppIsTheLatestOrOffersAnUpdateWhoseCancelToasts() {
        view<View>(R.id.ll_check).performClick()
        waitUntil { "当前是最新版本了~~" in texts(ShadowDialog.getLatestDialog().window!!.decorView) }

        server.androidVersion = 225
        try {
            Thread.sleep(1100) // past the click listener's 1 s double-click guard (wall-clock time)
            view<View>(R.id.ll_check).performClick()
            waitUntil { "确定要更新吗~~" in texts(ShadowDialog.getLatestDialog().window!!.decorView) }
            (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.NEGATIVE).performClick()
            assertEquals("您取消了更新~~~", ShadowToast.getTextOfLatestToast())
        } finally {
            server.androidVersion = null
        }
    }

    @Test
    fun copiesTheUserId() {
        view<View>(R.id.ll_id_copy).performClick()
        val clip = (main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(AppConfig.getUserKey(), clip.getItemAt(0).text)
        assertEquals("ID复制成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    @Config(qualifiers = "w400dp") // room for the dialog's 300dp
    fun sharesTheAppLinkThroughTheSystemWithoutWeChat() {
        view<View>(R.id.ll_share).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = settings.childFragmentManager.findFragmentByTag("shareDialog") as DialogFragment
        assertEquals((300 * main.resources.displayMetrics.density).toInt(), dialog.requireView().width)
        dialog.requireView().findViewById<View>(R.id.tv_share_session).performClick()
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertTrue(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("http"))
        assertFalse(dialog.dialog!!.isShowing)
    }

    @Test
    fun privacyRowShowsTheAgreementAndServiceIconOpensCustomerService() {
        view<View>(R.id.ll_privacy).performClick()
        assertTrue(ShadowDialog.getLatestDialog().let { it is PrivacyAgreementDialog && it.isShowing })
        view<View>(R.id.iv_service).performClick()
        assertEquals(CustomerServiceActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun deletingTheAccountLogsOutStoresANewKeyAndOpensWelcome() {
        val oldKey = AppConfig.getUserId()
        view<View>(R.id.tv_delete_account).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = main.supportFragmentManager.findFragmentByTag("deleteDialog") as DialogFragment
        assertEquals("确定要注销您的账号吗？", dialog.requireView().findViewById<TextView>(R.id.tv_tip).text.toString())
        dialog.requireView().findViewById<View>(R.id.commit).performClick()
        waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(WelcomeActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertEquals(32, AppConfig.getUserId().length)
        assertNotEquals(oldKey, AppConfig.getUserId())
        assertEquals(AppConfig.getUserId(), AppPreferences().userIdKey)
    }
}
