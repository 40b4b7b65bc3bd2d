/*
 * Hides the soft keyboard when a touch begins outside the focused EditText, then dispatches the
 * touch normally.
 */
package com.cymezo.OneInchPhoto.utils

import android.content.Context
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout

/**
 * A touch that starts outside the focused EditText hides the soft keyboard; the touch itself still
 * reaches the children.
 */
class AutoHideIMEFrameLayout(context: Context) : FrameLayout(context) {

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // findFocus returns the focused descendant or null; only an EditText triggers the check.
        val focused = findFocus()
        // Only ACTION_DOWN is checked, so moves and lifts of the same gesture do nothing.
        if (ev.action == MotionEvent.ACTION_DOWN && focused is EditText) {
            val location = IntArray(2)
            focused.getLocationOnScreen(location)
            // This compares screen coordinates, edges included. For example, an EditText at (100,
            // 200) sized 300x80 counts a touch at x 400 as inside and one at x 401 as outside.
            val inside = ev.rawX >= location[0] && ev.rawX <= location[0] + focused.width &&
                    ev.rawY >= location[1] && ev.rawY <= location[1] + focused.height
            if (!inside) {
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(focused.windowToken, 0)
            }
        }
        // The touch always continues to the children, even after the keyboard is hidden.
        return super.dispatchTouchEvent(ev)
    }
}
