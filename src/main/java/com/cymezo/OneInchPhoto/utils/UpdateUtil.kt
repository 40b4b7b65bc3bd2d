/*
 * Sends the user to update the app. It tries the store page first, falls back to a web download
 * page, and reports the outcome through a callback.
 */
package com.cymezo.OneInchPhoto.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * 更新应用：打开应用市场中本应用的页面，没有应用市场时打开下载页。
 */
object UpdateUtil {

    private const val DOWNLOAD_PAGE = "http://download.app.example/apps/YiCunZhao/DownloadPage/index.html"

    /**
     * Both methods have empty defaults, so implementers override only the ones they need.
     */
    interface UpdateCallback {
        fun onUpdateStarted() {}

        fun onUpdateFailed(e: Exception) {}
    }

    fun update(context: Context, callback: UpdateCallback) {
        val market = Uri.parse("market://details?id=" + context.packageName)
        try {
            // The inner try handles only a missing store app by trying the download page instead.
            try {
                open(context, market)
            } catch (e: ActivityNotFoundException) {
                open(context, Uri.parse(DOWNLOAD_PAGE))
            }
            // This is reached only when one of the two pages was opened.
            callback.onUpdateStarted()
        } catch (e: ActivityNotFoundException) {
            Logger.error("update: ${e.message}")
            callback.onUpdateFailed(e)
        }
    }

    private fun open(context: Context, uri: Uri) {
        // NEW_TASK lets a context that is not an Activity start the screen.
        context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
