/*
 * Drives the launch screen through Robolectric. Each test builds WelcomeActivity with welcome()
 * and then acts on the consent dialog it shows, or finds none when consent was already stored. It
 * then checks which activity starts, whether the welcome screen finishes, and what AppPreferences
 * and AppConfig hold afterwards. Preferences written before welcome() is called decide the path
 * taken, so the stored-key test writes them first.
 */
package com.cymezo.OneInchPhoto.ui.activity

import android.view.View
import com.cymezo.OneInchPhoto.AppConfig
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.StandInTest
import com.cymezo.OneInchPhoto.utils.AppPreferences
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WelcomeActivityTest : StandInTest() {
    private fun welcome() = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()

    @Test
    fun agreeingStoresConsentAndANewUserKeyThenOpensHome() {
        val welcome = welcome()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.agree).performClick()
        // Agreeing starts the next screen asynchronously. The test polls with peek, which leaves
        // the intent in place, and then reads it with nextStartedActivity.
        waitUntil { shadowOf(welcome).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component!!.className)
        assertTrue(welcome.isFinishing)
        val prefs = AppPreferences()
        assertFalse(prefs.isFirst())
        // as the logout observer stores it: user_key in AppConfig's userId, user_id in its userKey
        assertEquals(32, AppConfig.getUserId().length)
        assertEquals(AppConfig.getUserId(), prefs.userIdKey)
        // The user key is a 1 followed by five digits, such as 100042.
        assertTrue(AppConfig.getUserKey().matches(Regex("1\\d{5}")))
        assertEquals(AppConfig.getUserKey(), prefs.userId)
    }

    @Test
    fun disagreeingClosesTheApp() {
        val welcome = welcome()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.disagree).performClick()
        assertTrue(welcome.isFinishing)
        assertNull(shadowOf(welcome).nextStartedActivity)
        // Disagreeing leaves the first-launch flag set, so the next launch shows the consent
        // dialog again.
        assertTrue(AppPreferences().isFirst())
    }

    @Test
    fun aLaterLaunchWithAStoredKeyOpensHomeAtOnce() {
        AppPreferences().apply { setFirst(false); userIdKey = "key1"; userId = "100042" }
        val welcome = welcome()
        // Null means no dialog has been shown in this test at all.
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(MainActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component!!.className)
        assertEquals("100042", AppConfig.getUserKey())
    }
}
