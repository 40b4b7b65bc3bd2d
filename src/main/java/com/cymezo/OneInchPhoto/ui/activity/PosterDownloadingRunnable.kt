/*
 * Shows the toast announcing that a poster download has started; savePoster posts it to the UI
 * thread.
 */
package com.cymezo.OneInchPhoto.ui.activity

import com.cymezo.OneInchPhoto.utils.Logger

internal object PosterDownloadingRunnable: Runnable{
    override fun run() {
        Logger.toastInfo("正在下载海报...")
    }
}
