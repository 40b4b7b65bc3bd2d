/*
 * Opens the shooting-steps screen and checks that its WebView loads baseUrl plus "shooting_steps".
 * It then checks that the retake button finishes the activity.
 */
package com.cymezo.OneInchPhoto.ui.activity

import android.webkit.WebView
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PhotographActivityTest : StandInTest() {

    @Test
    fun showsTheShootingStepsAndRetakeClosesIt() {
        val activity = Robolectric.buildActivity(PhotographActivity::class.java).setup().get()
        // The page is served from the same server as the API, with its path appended to baseUrl.
        assertEquals(baseUrl + "shooting_steps", shadowOf(activity.findViewById<WebView>(R.id.wv_photograph)).lastLoadedUrl)
        activity.findViewById<android.view.View>(R.id.tv_retake).performClick()
        assertTrue(activity.isFinishing)
    }
}
