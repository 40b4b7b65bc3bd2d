package com.cymezo.OneInchPhoto.ui.activity

import android.widget.TextView
import com.cymezo.OneInchPhoto.AppConfig
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.StandInTest
import com.cymezo.OneInchPhoto.ui.fragment.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AppStartTest : StandInTest() {

    @Test
    fun launcherAsksConsentGetsAKeyAndOpensHomeWithBothTabs() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.agree).performClick()
        waitUntil { shadowOf(welcome).peekNextStartedActivity() != null }
        assertTrue(AppConfig.getUserId().isNotEmpty())

        val intent = shadowOf(welcome).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        assertEquals("首页", main.findViewById<TextView>(R.id.tv_tab_home).text)
        assertEquals("我的", main.findViewById<TextView>(R.id.tv_tab_setting).text)
        assertTrue(main.supportFragmentManager.findFragmentByTag("home") is HomeFragment)
    }
}
