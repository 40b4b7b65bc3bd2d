/*
 * Singleton function object taking a MaterialDialog; calling it shows an error toast telling the
 * user they cancelled the update.
 */
package com.cymezo.OneInchPhoto.ui.fragment.setting

import com.afollestad.materialdialogs.MaterialDialog
import com.cymezo.OneInchPhoto.utils.Logger

object CancelUpdateHandler: (MaterialDialog) -> Unit{
    private fun cancelUpdate(dialog: MaterialDialog){
        Logger.toastError("您取消了更新~~~")
    }

    override fun invoke(dialog: MaterialDialog) {
        cancelUpdate(dialog)
    }
}
