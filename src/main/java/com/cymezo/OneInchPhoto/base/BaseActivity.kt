package com.cymezo.OneInchPhoto.base

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.cymezo.OneInchPhoto.R

/**
 * Description: 定义Activity的基类: sets the layout from getView(), then initUI() and initEvent().
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun getView(): Int

    abstract fun initUI()

    abstract fun initEvent()

    /**
     * The layout must be set before initUI so its views exist; initEvent runs after initUI.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getView())
        initUI()
        initEvent()
    }

    /**
     * Only checks the grant; it never asks for the permission.
     */
    fun haveWritePermission(): Boolean =
        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED

    /** Explains why the permission is needed; confirming runs the action that asks for it. */
    fun showPermissionDialog(permission: String, action: () -> Unit) {
        // The permission argument is shown as the message; cancel only closes the dialog and
        // action never runs.
        AlertDialog.Builder(this)
            .setTitle(R.string.permission_title)
            .setMessage(permission)
            .setPositiveButton(android.R.string.ok) { _, _ -> action() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
