/*
 * Drives PermissionManager.requestPermission for the camera permission on a PhotographActivity,
 * recording each grant or deny callback in results with its request code. Robolectric shadows
 * decide whether the permission is held and whether a rationale should be shown. lastRequestCode()
 * tells whether a system request was made and with which code. The results fed to
 * onRequestPermissionsResult here show that a callback fires only for a code that was asked.
 */
package com.cymezo.OneInchPhoto.utils

import android.Manifest.permission.CAMERA
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Looper
import com.cymezo.OneInchPhoto.StandInTest
import com.cymezo.OneInchPhoto.ui.activity.PhotographActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PermissionManagerTest : StandInTest() {
    private val activity by lazy { Robolectric.buildActivity(PhotographActivity::class.java).setup().get() }
    private val manager by lazy { PermissionManager(activity) }
    private val results = mutableListOf<String>()

    private fun ask(code: Int, rationale: String? = null) =
        manager.requestPermission(code, CAMERA, { results += "grant$code" }, { results += "deny$code" }, rationale)

    private fun lastRequestCode() = shadowOf(activity).lastRequestedPermission?.requestCode

    @Test
    fun aHeldPermissionIsGrantedAtOnceAndAnAskedOneByItsFirstResult() {
        shadowOf(activity.application).grantPermissions(CAMERA)
        ask(1001)
        assertEquals(listOf("grant1001"), results)
        // A permission already held calls back at once and makes no system request.
        assertNull(lastRequestCode())

        shadowOf(activity.application).denyPermissions(CAMERA)
        ask(1002)
        assertEquals(1002, lastRequestCode())
        manager.onRequestPermissionsResult(1002, intArrayOf(PERMISSION_GRANTED, PERMISSION_DENIED))
        manager.onRequestPermissionsResult(1002, intArrayOf(PERMISSION_DENIED))
        manager.onRequestPermissionsResult(1002, intArrayOf())
        manager.onRequestPermissionsResult(1003, intArrayOf(PERMISSION_GRANTED))
        // The first result for 1002 grants because its first entry is granted. Later results for
        // 1002, even an empty array, deny. 1003 was never asked and adds nothing.
        assertEquals(listOf("grant1001", "grant1002", "deny1002", "deny1002"), results)
    }

    @Test
    fun aPermissionDeclinedBeforeIsDeniedWithoutARationaleAndAskedAfterIt() {
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(CAMERA, true)
        ask(1001)
        // With a rationale due but no text given, it denies at once without asking.
        assertEquals(listOf("deny1001"), results)
        assertNull(lastRequestCode())

        ask(1002, "拍照需要相机权限")
        // With a rationale text, a dialog shows that text first and nothing is requested yet.
        assertNull(lastRequestCode())
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("拍照需要相机权限", shadowOf(dialog).message.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The positive button then makes the system request under the same code.
        assertEquals(1002, lastRequestCode())
    }
}
