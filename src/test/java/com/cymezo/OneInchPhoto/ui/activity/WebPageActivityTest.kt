/*
 * Checks the two generic web activities. WebPageActivity is reached through WebPageNavigator from
 * another activity, and ComposingWebPageActivity is started directly with print extras. For the
 * first, the flag and title passed to openWebPage decide the activity title and whether the action
 * bar shows. For the second, the UserAgent extra is appended to the WebView's own agent.
 */
package com.cymezo.OneInchPhoto.ui.activity

import android.content.Intent
import android.webkit.WebView
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.StandInTest
import com.cymezo.OneInchPhoto.utils.WebPageNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebPageActivityTest : StandInTest() {

    @Test
    fun webPageLoadsTheUrlUnderItsTitle() {
        // PhotographActivity serves only as the activity the navigator starts from.
        val from = Robolectric.buildActivity(PhotographActivity::class.java).setup().get()
        WebPageNavigator.openWebPage(baseUrl + "shooting_steps", from, true, "拍摄步骤")
        val page = Robolectric.buildActivity(WebPageActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        assertEquals(baseUrl + "shooting_steps", shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        assertEquals("拍摄步骤", page.title)
        assertTrue(page.supportActionBar!!.isShowing)

        WebPageNavigator.openWebPage(baseUrl + "shooting_steps", from)
        val bare = Robolectric.buildActivity(WebPageActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        // Without the flag and title, the action bar is hidden.
        assertFalse(bare.supportActionBar!!.isShowing)
    }

    @Test
    fun composingPageLoadsThePrintPlatformWithTheGivenUserAgent() {
        val url = "https://idp.print-platform.example/ipd/?image_url=x&spec_name=y&sheets_number=8"
        val intent = Intent().putExtra("url", url).putExtra("serial_number", "S1").putExtra("back_number", 0)
            .putExtra("is_fair", true).putExtra("UserAgent", "app/leqiApp")
        val page = Robolectric.buildActivity(ComposingWebPageActivity::class.java, intent).setup().get()
        val web = page.findViewById<WebView>(R.id.web_view)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        // The agent keeps the WebView default and adds the extra value after a space.
        assertTrue(web.settings.userAgentString.endsWith(" app/leqiApp"))
    }
}
