/*
 * Offers two share targets and hands each tap to the ShareListener, which does the sharing;
 * without a listener the taps do nothing.
 */
package com.cymezo.OneInchPhoto.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.base.BaseDialogFragment

/**
 * 分享应用：微信好友或朋友圈。
 */
class ShareDialog : BaseDialogFragment() {

    interface ShareListener {
        fun shareToSession()
        fun shareToTimeline()
    }

    /**
     * Read only when a tap happens, so it can be set before or after the dialog shows.
     */
    private var shareListener: ShareListener? = null

    fun setShareListener(listener: ShareListener) {
        shareListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated into a frame, so that the dialog keeps the layout's width
        val v = inflater.inflate(R.layout.dialog_share, FrameLayout(requireContext()), true)
        v.findViewById<View>(R.id.tv_share_session).setOnClickListener { shareListener?.shareToSession() }
        v.findViewById<View>(R.id.tv_share_timeline).setOnClickListener { shareListener?.shareToTimeline() }
        return v
    }
}
