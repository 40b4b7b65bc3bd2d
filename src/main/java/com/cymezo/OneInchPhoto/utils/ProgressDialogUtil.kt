/*
 * Keeps one progress dialog at a time in a singleton. Each show call builds a fresh MaterialDialog
 * from the custom progress layout, ties it to the activity's lifecycle and shows it only while the
 * activity is alive. The new dialog replaces the stored reference, so dismissDialog and
 * isDialogShowing act only on the most recently built one.
 */
package com.cymezo.OneInchPhoto.utils

import android.text.TextUtils
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.cymezo.OneInchPhoto.R

object ProgressDialogUtil {
    /**
     * Null until the first show call, then holds the last dialog built, whether or not it was
     * shown.
     */
    private var dialog: MaterialDialog? = null
    val instance get() = this
    @JvmName("instanceOf")
    fun getInstance() = this

    fun dismissDialog() {
        if (dialog != null)
            if (dialog!!.isShowing)
                dialog!!.dismiss()
    }

    val isDialogShowing: Boolean
        get() = if (dialog == null) false else dialog!!.isShowing

    fun showProgress(activity: FragmentActivity) {
        dialog = MaterialDialog(activity)
            .customView(R.layout.custom_progress_dialog_view, noVerticalPadding = true)
            .cornerRadius(12f)
            .maxWidth(literal = 250)
        dialog!!.lifecycleOwner(activity)
        // A finishing or destroyed activity has no usable window, so the dialog is built but never
        // shown and isDialogShowing reports false.
        if (!activity.isFinishing && !activity.isDestroyed) {
            dialog!!.show()
        }
    }

    fun showProgressWithTip(activity: FragmentActivity, tip: String) {
        dialog = MaterialDialog(activity)
            .customView(R.layout.custom_progress_dialog_view, noVerticalPadding = true)
            .cornerRadius(12f)
            .maxWidth(literal = 450)
        val tvTip = dialog!!.findViewById<TextView>(R.id.tvTip)
        // An empty tip falls back to the built-in loading text.
        if (TextUtils.isEmpty(tip))
            tvTip.text = "加载中..."
        else
            tvTip.text = tip
        dialog!!.lifecycleOwner(activity)
        if (!activity.isFinishing && !activity.isDestroyed) {
            // This variant cannot be closed by an outside touch or the back key, so only
            // dismissDialog or the lifecycle owner ends it.
            dialog!!.cancelOnTouchOutside(false)
            dialog!!.cancelable(false)
            dialog!!.show()
        }
    }
}
