/*
 * Shows the toast that tells the user a poster download failed; savePoster posts it to the UI
 * thread.
 */
package com.cymezo.OneInchPhoto.ui.activity

import com.cymezo.OneInchPhoto.utils.Logger

internal object DownloadFailedRunnable: Runnable{
    override fun run() {
        Logger.toastNormal("下载失败,请重试！")
    }
}
