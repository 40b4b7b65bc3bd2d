/*
 * Inserts an AutoHideIMEFrameLayout between a container and its first child, either an activity's
 * content view or a fragment's parent container.
 */
package com.cymezo.OneInchPhoto.utils

import android.app.Activity
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cymezo.OneInchPhoto.utils.AutoHideIMEFrameLayout

object LayoutWrapper {
    fun wrapActivityContent(activity: Activity) {
        val contentParent = activity.findViewById<ViewGroup>(android.R.id.content)
        wrapContentParent(contentParent)
    }

    fun wrapContentParent(contentParent: ViewGroup) {
        val child = contentParent.getChildAt(0)
        // The container needs at least one child. The child must leave its parent before the frame
        // can adopt it, because Android rejects adding a view that already has a parent.
        contentParent.removeView(child)
        val oldLayoutParams = child.layoutParams
        val context = child.context
        val frameLayout = AutoHideIMEFrameLayout(context)
        frameLayout.addView(child)
        // The frame is appended at the end and copies only the old width and height, so margins
        // and other layout params are not carried over.
        contentParent.addView(
            frameLayout,
            ViewGroup.LayoutParams(oldLayoutParams.width, oldLayoutParams.height)
        )
    }

    fun wrapFragmentContent(fragment: Fragment) {
        // The fragment's view must already exist.
        val contentParent = fragment.view!!.parent as ViewGroup
        wrapContentParent(contentParent)
    }
}
