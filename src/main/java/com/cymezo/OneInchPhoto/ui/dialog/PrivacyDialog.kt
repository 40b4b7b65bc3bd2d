/*
 * Two-button consent dialog that uses the trans_dialog style by default and can't be closed with
 * back or an outside touch. Each button reports to the Callback and then dismisses the dialog. The
 * text setters reach their views through synthetic lookups, so they work only after show has run
 * onCreate and set the content view.
 */
package com.cymezo.OneInchPhoto.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.cymezo.OneInchPhoto.R
import kotlinx.android.synthetic.main.dialog_privacy_1.*

class PrivacyDialog : Dialog {
    private var callback: Callback? = null

    constructor(context: Context) : this(context, R.style.trans_dialog)


    constructor(context: Context, resId: Int) : super(context, resId)

    private fun bindButtons() {
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        // A listener must be set through setListener before any tap, because callback is
        // dereferenced with !!.
        disagree.setOnClickListener {
            callback!!.onCancel()
            dismiss()
        }

        agree.setOnClickListener {
            callback!!.onAgree()
            dismiss()
        }
    }

    fun setListener(listener: Callback?) {
        callback = listener
    }

    fun setButtonTexts(disagreeText: String?, agreeText: String?) {
        disagree.text = disagreeText
        agree.text = agreeText
    }

    fun setPrivacyText(text: String?) {
        // Null or empty text hides the privacy view instead of leaving a blank line.
        if (text==null||text.isEmpty()) {
            privacy.visibility = View.GONE
        } else {
            privacy.visibility = View.VISIBLE
            privacy.text = text
        }
    }

    fun setTitleText(text: String?) {

        title.visibility = View.VISIBLE
        title.text = text
    }

    fun hideTitle(){
        title.visibility=View.GONE
    }


    interface Callback {
        fun onAgree()

        fun onCancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_privacy_1)

        bindButtons()
    }

    override fun dismiss() {
        super.dismiss()

    }

    override fun show() {
        super.show()
    }
}
