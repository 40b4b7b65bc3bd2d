/*
 * Shows one of several fixed prompt dialogs. An integer status in the fragment arguments picks
 * which one. `newInstance` or the two-string constructor stores that status, and `onCreate` reads
 * it back. `onCreateView` then inflates one shared layout and sets the visibility and text of its
 * parts for that status. It also wires the three buttons to the two optional listener fields. For
 * the text-entry layout, `onViewCreated` focuses the input and raises the keyboard, and the button
 * handlers hide the keyboard again before dismissing.
 */
package com.cymezo.OneInchPhoto.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.base.BaseDialogFragment
import com.cymezo.OneInchPhoto.utils.Logger

/**
 * The no-argument constructor lets the fragment framework recreate the dialog from its arguments.
 * The listener fields are not in the arguments, so a recreated instance has no listeners until the
 * setters are called again.
 */
class MessageDialog() : BaseDialogFragment() {
    /**
     * A dialog with the tip as its title and two buttons, 取消 and commitText.
     */
    constructor(tip: String, commitText: String) : this() {
        // Status 11 is the only branch that reads the "tip" and "commit" keys.
        arguments = Bundle().apply {
            putInt("status", 11)
            putString("tip", tip)
            putString("commit", commitText)
        }
    }

    /**
     * `cancel` is fired only by the cancel button. `commit` is fired by both the commit button and
     * the single confirm button.
     */
    interface MessageListener {
        fun cancel()
        fun commit()
    }

    /**
     * Called from the commit button with the input's text, after `MessageListener.commit`.
     */
    interface EditTextListener {
        fun onTextConfirmed(text: String)
    }

    /**
     * Stays 0 until `onCreate` replaces it with the value from the arguments.
     */
    private var status = 0

    private lateinit var buttonLayout: LinearLayout
    private lateinit var textLayout: LinearLayout
    private lateinit var tipView: TextView
    private lateinit var messageView: TextView
    private lateinit var cancelButton: Button
    private lateinit var commitButton: Button
    private lateinit var confirmButton: Button
    private lateinit var editText: EditText
    /**
     * Both listeners may be null. A click then only dismisses the dialog.
     */
    private var messageListener: MessageListener? = null
    private var editTextListener: EditTextListener? = null
    private var prompt: String = ""

    /**
     * Uses the input's window token, so it works only after `onCreateView` has assigned
     * `editText`.
     */
    private fun hideSoftKeyboard() {
        val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm.isActive) {
            imm.hideSoftInputFromWindow(editText.windowToken, 0) //隐藏键盘
        }
    }

    /**
     * `dismissAllowingStateLoss` does not throw when a button is clicked after the host has saved
     * its state, unlike a plain dismiss.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    /**
     * Acts on the underlying Dialog. Before `onCreateView` has run, or once the dialog is hidden,
     * this does nothing.
     */
    fun dismissIfShowing() {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Back presses and outside taps do not close the dialog, so it ends only through one of
        // its buttons.
        isCancelable = false
        // The status is read before any view exists. onCreateView uses it to pick one of the fixed
        // layouts, 0 to 11. Any other value leaves every view as the layout file defines it.
        status = arguments!!.getInt("status")
        // The style is applied when the Dialog is built later, so it has to be set here in
        // `onCreate`.
        setStyle(STYLE_NO_TITLE, R.style.dialogStyles)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The no-title feature must be requested before content is attached to the window.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val v = inflater.inflate(R.layout.dialog_message, container, false)
        cancelButton = v.findViewById(R.id.cancel)
        commitButton = v.findViewById(R.id.commit)
        confirmButton = v.findViewById(R.id.confirm)
        buttonLayout = v.findViewById(R.id.ll_button)
        textLayout = v.findViewById(R.id.ll_text)
        tipView = v.findViewById(R.id.tv_tip)
        messageView = v.findViewById(R.id.camera_message)
        editText = v.findViewById(R.id.et_text)
        // For example, `newInstance(3)` hides the two-button row and the message, shows the single
        // confirm button labelled 重新选择, and a click reports commit. Status 9 hides the tip and
        // shows the text input instead. Status 10 leaves the button row at its layout default.
        when (status) {
            0 -> {
                confirmButton.visibility = View.GONE
                textLayout.visibility = View.GONE
                buttonLayout.visibility = View.VISIBLE
                tipView.text = "开启摄像头权限"
                messageView.visibility = View.VISIBLE
                cancelButton.text = "知道了"
                commitButton.text = "去设置"
            }
            1 -> {
                textLayout.visibility = View.GONE
                confirmButton.visibility = View.GONE
                buttonLayout.visibility = View.VISIBLE
                messageView.visibility = View.GONE
                tipView.text = "您确定放弃当前证件照吗"
                cancelButton.text = "确认放弃"
                commitButton.text = "继续操作"
            }
            2 -> {
                textLayout.visibility = View.GONE
                confirmButton.visibility = View.GONE
                buttonLayout.visibility = View.VISIBLE
                messageView.visibility = View.VISIBLE
                cancelButton.visibility = View.GONE
                tipView.text = "未选择证件照背景色"
                messageView.text = "您还未选择背景色，请先去选择您需要的证件照底色！"
                cancelButton.text = "确定"
                commitButton.text = "去选择"
            }
            3 -> {
                textLayout.visibility = View.GONE
                confirmButton.visibility = View.VISIBLE
                buttonLayout.visibility = View.GONE
                messageView.visibility = View.GONE
                tipView.text = "此图片无法制作该规格"
                confirmButton.text = "重新选择"
            }
            4 -> {
                textLayout.visibility = View.GONE
                confirmButton.visibility = View.GONE
                buttonLayout.visibility = View.VISIBLE
                messageView.visibility = View.VISIBLE
                tipView.text = "确认取消订单吗？"
                messageView.text = "取消订单后，订单将无法继续支付且不在列表中展示，确定取消吗？"
                cancelButton.text = "取消"
                commitButton.text = "确定"
            }
            5 -> {
                textLayout.visibility = View.GONE
                confirmButton.visibility = View.GONE
                buttonLayout.visibility = View.VISIBLE
                messageView.visibility = View.VISIBLE
                tipView.text = "确认删除订单吗？"
                messageView.text = "删除订单后，订单将不在列表中展示，确定从服务器删除吗？"
                cancelButton.text = "取消"
                commitButton.text = "确定"
            }
            6 -> {
                textLayout.visibility = View.GONE
                confirmButton.visibility = View.VISIBLE
                buttonLayout.visibility = View.GONE
                messageView.visibility = View.GONE
                tipView.text = "请先选择您所需要的照片规格"
                confirmButton.text = "我知道了"
            }
            7 -> {
                textLayout.visibility = View.GONE
                confirmButton.visibility = View.GONE
                buttonLayout.visibility = View.VISIBLE
                messageView.visibility = View.VISIBLE
                tipView.text = "未选择正装"
                messageView.text = "您还未选择正装模板，请先去选择您喜爱的的正装"
                cancelButton.text = "取消"
                commitButton.text = "去选择"
            }
            8 -> {
                textLayout.visibility = View.GONE
                confirmButton.visibility = View.GONE
                buttonLayout.visibility = View.VISIBLE
                messageView.visibility = View.VISIBLE
                tipView.text = "提示"
                messageView.text = "检测到照片中人脸分辨率过低，可能会导致制作的证件照模糊，是否继续？"
                cancelButton.text = "取消"
                commitButton.text = "继续"
            }
            9 -> {
                textLayout.visibility = View.VISIBLE
                confirmButton.visibility = View.GONE
                buttonLayout.visibility = View.VISIBLE
                messageView.visibility = View.GONE
                tipView.visibility = View.GONE
                cancelButton.text = "取消"
                commitButton.text = "确认"
            }
            10 -> {
                textLayout.visibility = View.GONE
                confirmButton.visibility = View.GONE
                messageView.visibility = View.VISIBLE
                tipView.text = "温馨提示"
                messageView.text = "退出登录后，应用内账号的订单将会清空， 请重新登录后保留老账号信息才可恢复!"
                cancelButton.text = "取消"
                commitButton.text = "确定"
            }
            11 -> {
                textLayout.visibility = View.GONE
                confirmButton.visibility = View.GONE
                buttonLayout.visibility = View.VISIBLE
                messageView.visibility = View.GONE
                tipView.text = arguments!!.getString("tip")
                cancelButton.text = "取消"
                commitButton.text = arguments!!.getString("commit")
            }
        }
        // In the text-entry layout, a cancel click also discards the typed text and hides the
        // keyboard. The cancel callback runs after dismissal has been requested.
        cancelButton.setOnClickListener { v: View? ->
            if (textLayout.visibility == View.VISIBLE) {
                editText.text.clear()
                hideSoftKeyboard()
            }
            dismiss()
            messageListener?.cancel()
        }
        // The keyboard is hidden but the text is kept, so `EditTextListener` can still read it.
        // The text is cleared only after that callback, and only when that listener is set.
        commitButton.setOnClickListener { v: View? ->
            if (textLayout.visibility == View.VISIBLE) {
                hideSoftKeyboard()
            }
            dismiss()
            messageListener?.commit()
            editTextListener?.let {
                it.onTextConfirmed(editText.text.toString())
                editText.text.clear()
            }
        }
        // The single confirm button has no cancel path. It reports commit just like the commit
        // button.
        confirmButton.setOnClickListener { v: View? ->
            dismiss()
            messageListener?.commit()
        }
        return v
    }


     /**
      * Runs after `onCreateView`, so the visibility of `textLayout` already reflects the status.
      * Only a visible text row, as in status 9, triggers the keyboard setup.
      */
     override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (textLayout.visibility == View.VISIBLE) {
            val window: Window? = dialog!!.window
            // Clearing `FLAG_ALT_FOCUSABLE_IM` lets this dialog window interact with the input
            // method.
            window!!.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            editText.isFocusable = true
            editText.isFocusableInTouchMode = true
            editText.requestFocus()
            // `SOFT_INPUT_STATE_ALWAYS_VISIBLE` asks for the keyboard when the window gains focus.
            // `showSoftInput` below also requests it right away for the focused input.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(editText, 0)
        }
    }

    /**
     * Set this before the user can click. The commit button calls both listeners when both are
     * set.
     */
    fun setMessageDialogListener(messageDialogListener: MessageListener) {
        messageListener = messageDialogListener
    }

    fun setEditTextListenerInstance(editTextListener: EditTextListener) {
        this.editTextListener = editTextListener
    }

    fun setPrompt(msg: String) {
        prompt = msg
    }

    /**
     * Any exception from removing this fragment or from `super.show` is logged under the "sfy" tag
     * and swallowed. The dialog is then simply not shown. The remove runs first so that a second
     * `show` call on this same instance is not rejected for adding a fragment that is already
     * added.
     */
    override fun show(manager: FragmentManager, s: String?) {
        try {
            manager.beginTransaction().remove(this).commit()
            super.show(manager, s)
        } catch (e: Exception) {
            Logger.errorWithTag("sfy", "showException")
        }
    }

    companion object {
        /**
         * Stores only the status, so it suits statuses 0 to 10. Status 11 also needs the tip and
         * commit strings, which only the two-string constructor supplies.
         */
        fun newInstance(status: Int): MessageDialog {
            val messageDialog = MessageDialog()
            val args = Bundle()
            args.putInt("status", status)
            messageDialog.arguments = args
            return messageDialog
        }
    }
}
