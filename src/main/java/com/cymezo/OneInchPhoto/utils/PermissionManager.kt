/*
 * Requests one runtime permission at a time for a BaseActivity and routes the outcome to grant or
 * deny callbacks. requestPermission stores a PermissionResultDispatcher under the request code. It
 * then either settles at once (old API level, permission already held, or a rationale needed but
 * no text given) or asks the system, possibly after a rationale dialog. The activity must forward
 * its permission results to this class's onRequestPermissionsResult, which finds the dispatcher by
 * code and calls grant or deny.
 */
package com.cymezo.OneInchPhoto.utils

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Build
import android.util.SparseArray
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.base.BaseActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class PermissionManager(private val activity: BaseActivity) {

    /**
     * Keyed by request code. A new request with the same code replaces the earlier callbacks, and
     * entries remain after they are dispatched.
     */
    private val callbacks = SparseArray<PermissionCallback>()

    private interface PermissionCallback {
        fun grant()

        fun deny()
    }

    /**
     * The constants sit in interface companion objects and are read as RequestCode.CAMERA_REQUEST
     * or Permission.PERMISSION_CAMERA.
     */
    interface RequestCode {
        companion object {
            const val CAMERA_REQUEST = 1001
            const val STORAGE_REQUEST = 1002
            const val READ_REQUEST = 1003
        }
    }

    interface Permission {
        companion object {
            const val PERMISSION_CAMERA = Manifest.permission.CAMERA
            const val PERMISSION_WRITE_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE
            const val PERMISSION_READ_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE
        }
    }

    private class PermissionResultDispatcher(
            private val onGrant: OnGrantCallback,
            private val onDeny: OnDenyCallback
    ) : PermissionCallback {

        override fun grant() {
            onGrant.onGranted()
        }

        override fun deny() {
            onDeny.onDenied()
        }
    }

    fun interface OnGrantCallback {
        fun onGranted()
    }

    fun interface OnDenyCallback {
        fun onDenied()
    }

    private fun hasPermission(permission: String): Boolean =
            ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    private fun showRationale(requestCode: Int, permission: String, message: String) {
        Logger.debug("显示请求")
        // Only the OK button issues the system request. The title comes from resources and the
        // message from the caller.
        AlertDialog.Builder(activity)
                .setTitle(R.string.permission_title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok) { dialog, which ->
                    ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                }
                .show()
    }

    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        val callback = callbacks.get(requestCode)
        if (callback != null) {
            // Only the first result is read, matching the single permission requested here. An
            // empty array counts as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback.grant()
            } else {
                callback.deny()
            }
        }
    }

    fun requestPermission(
            requestCode: Int,
            permission: String,
            onGrant: OnGrantCallback,
            onDeny: OnDenyCallback,
            rationale: String?
    ) {
        val resultDispatcher = PermissionResultDispatcher(onGrant, onDeny)
        callbacks.put(requestCode, resultDispatcher)

        // Before Android 6.0, permissions are granted at install time, so grant runs
        // synchronously.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            resultDispatcher.grant()
            return
        }

        if (hasPermission(permission)) {
            resultDispatcher.grant()
        } else {
            // With no rationale text, deny runs at once without asking the system. The dialog is
            // posted to the UI thread.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                if (rationale == null) {
                    resultDispatcher.deny()
                } else {
                    activity.runOnUiThread { showRationale(requestCode, permission, rationale) }
                }
            } else {
                ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
            }
        }
    }
}
