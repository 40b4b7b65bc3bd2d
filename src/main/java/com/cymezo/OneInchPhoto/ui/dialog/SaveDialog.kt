/*
 * Shows the order's extraction code, plus a note when value-added photos exist, and forwards the
 * close, save and send-mail taps. Each tap goes to both listener interfaces, whichever are set, in
 * the same order, so a host may use either one.
 */
package com.cymezo.OneInchPhoto.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.base.BaseDialogFragment
import com.cymezo.OneInchPhoto.utils.Logger

/**
 * 保存电子照：保存到相册，或把照片发送到邮箱（邮箱地址、邮件标题、文件名、邮件内容）。
 * The host closes the dialog itself, from onClose/onCancelClick.
 */
class SaveDialog : BaseDialogFragment() {

    /**
     * Receives the same three events as OnSaveListener: onClose, onSave and onSendEmail match
     * onCancelClick, onSavePhotoClick and onSureClick.
     */
    interface OnDialogClickListener {
        fun onClose()
        fun onSave()
        fun onSendEmail(mail: String, mailName: String, fileName: String, content: String)
    }

    interface OnSaveListener {
        fun onCancelClick()
        fun onSavePhotoClick()
        fun onSureClick(mail: String, mailName: String, fileName: String, content: String)
    }

    private var onDialogClickListener: OnDialogClickListener? = null
    private var onSaveListener: OnSaveListener? = null

    fun setOnDialogClickListener(listener: OnDialogClickListener) {
        onDialogClickListener = listener
    }

    fun setOnSaveListener(listener: OnSaveListener) {
        onSaveListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.dialog_save, container, false)
        val args = requireArguments()
        // The code follows a fixed label; a missing argument would show as the text null.
        v.findViewById<TextView>(R.id.tv_extraction_code).text = "提取码：" + args.getString(EXTRACTION_CODE)
        v.findViewById<View>(R.id.tv_extra_note).visibility = if (args.getBoolean(HAS_EXTRA)) View.VISIBLE else View.GONE
        v.findViewById<View>(R.id.tv_save_close).setOnClickListener {
            onDialogClickListener?.onClose()
            onSaveListener?.onCancelClick()
        }
        v.findViewById<View>(R.id.tv_save_album).setOnClickListener {
            onDialogClickListener?.onSave()
            onSaveListener?.onSavePhotoClick()
        }
        v.findViewById<View>(R.id.tv_send_mail).setOnClickListener {
            // Only the address is trimmed and checked; the title, file name and content are sent
            // as typed, possibly empty.
            val mail = v.findViewById<EditText>(R.id.et_mail).text.toString().trim()
            val mailName = v.findViewById<EditText>(R.id.et_mail_name).text.toString()
            val fileName = v.findViewById<EditText>(R.id.et_file_name).text.toString()
            val content = v.findViewById<EditText>(R.id.et_mail_content).text.toString()
            // Without an address neither listener hears the tap.
            if (mail.isEmpty()) {
                Logger.toastNormal("请输入邮箱地址")
                return@setOnClickListener
            }
            onDialogClickListener?.onSendEmail(mail, mailName, fileName, content)
            onSaveListener?.onSureClick(mail, mailName, fileName, content)
        }
        return v
    }

    companion object {
        private const val EXTRACTION_CODE = "extraction_code"
        private const val HAS_EXTRA = "has_extra"
        private const val SPEC_FROM_1000 = "spec_from_1000"

        /**
         * hasExtra: the order has value-added photos (url_extra); specFrom1000: its spec_id is
         * 1000 or more.
         */
        fun newInstance(extractionCode: String, hasExtra: Boolean, specFrom1000: Boolean) = SaveDialog().apply {
            // The values go into the arguments so that they survive the fragment being recreated.
            arguments = Bundle().apply {
                putString(EXTRACTION_CODE, extractionCode)
                putBoolean(HAS_EXTRA, hasExtra)
                putBoolean(SPEC_FROM_1000, specFrom1000)
            }
        }
    }
}
