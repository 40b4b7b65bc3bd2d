/*
 * Plain dialog that shows the fixed layout dialog_permisson_desc, with no buttons or logic of its
 * own.
 */
package com.cymezo.OneInchPhoto.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.cymezo.OneInchPhoto.R

class PermissionDescDialog(context: Context) : Dialog(context) {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_permisson_desc)
    }
}
