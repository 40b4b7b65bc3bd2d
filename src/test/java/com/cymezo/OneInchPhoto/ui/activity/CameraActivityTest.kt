/*
 * Opens CameraActivity with different intent extras and follows how it resolves the spec and
 * reacts to a picked photo. The camera helper runs the activity through setup, so each test starts
 * from a created screen, and server replies are awaited through waitUntil.
 */
package com.cymezo.OneInchPhoto.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.StandInTest
import com.cymezo.OneInchPhoto.data.SpecInfo
import com.cymezo.OneInchPhoto.data.Specs
import com.cymezo.OneInchPhoto.ui.dialog.GifDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream

@RunWith(RobolectricTestRunner::class)
class CameraActivityTest : StandInTest() {

    private fun camera(extras: Intent.() -> Intent) = Robolectric.buildActivity(CameraActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), CameraActivity::class.java).extras()).setup().get()

    @Test
    fun aSpecIdAloneIsLookedUpAndTheShootingStepsOpen() {
        // Only an id is given, so the name appears once the spec has been fetched.
        val camera = camera { putExtra("specId", 2) }
        waitUntil { camera.findViewById<TextView>(R.id.tv_spec_name).text == "二寸" }
        camera.findViewById<TextView>(R.id.bt_steps).performClick()
        assertEquals(PhotographActivity::class.java.name, shadowOf(camera).nextStartedActivity.component!!.className)
    }

    @Test
    fun anUnknownSpecIdIsToldAndClosesTheCamera() {
        // Id 99 has no spec here, so the screen toasts and finishes.
        val camera = camera { putExtra("specId", 99) }
        waitUntil { camera.isFinishing }
        assertEquals("规格不存在", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aRefusedCutOutTaskShowsTheUploadError() {
        // A whole SpecInfo skips the lookup; its id 99 is what the cut-out task is refused for.
        val spec = Specs(99, "未知", listOf(295, 413), listOf(25, 35), listOf(null, null), null, false)
        val camera = camera { putExtra("specInfo", SpecInfo(spec)) }
        camera.findViewById<TextView>(R.id.bt_pick).performClick()
        val uri = Uri.parse("content://media/external/images/2")
        shadowOf(camera.contentResolver).registerInputStream(uri, ByteArrayInputStream(IdPhotoJobTest.photo()))
        // Answers the picker's intent with the registered URI, whose stream holds IdPhotoJobTest's
        // photo.
        shadowOf(camera).receiveResult(shadowOf(camera).nextStartedActivity, Activity.RESULT_OK, Intent().setData(uri))
        waitUntil { ShadowToast.getTextOfLatestToast() == "图片上传出错，请重试！" }
        // After the error the loading dialog must go away and no next screen must start.
        waitUntil { !GifDialog.getLazyInstance().isAdded }
        assertNull(shadowOf(camera).nextStartedActivity)
    }
}
