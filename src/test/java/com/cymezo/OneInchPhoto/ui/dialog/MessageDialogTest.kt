/*
 * Shows MessageDialog instances built by status number over a PhotographActivity. It checks which
 * texts and buttons each status makes visible and which listener calls its buttons trigger. show()
 * attaches a listener that records cancel and commit into events, then idles the main looper so
 * the dialog's view exists before requireView(). shown() reads visible views in a fixed id order,
 * so the expected lists follow that order rather than the layout's.
 */
package com.cymezo.OneInchPhoto.ui.dialog

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.StandInTest
import com.cymezo.OneInchPhoto.ui.activity.PhotographActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessageDialogTest : StandInTest() {
    private val activity by lazy { Robolectric.buildActivity(PhotographActivity::class.java).setup().get() }
    private val events = mutableListOf<String>()

    private fun show(d: MessageDialog): View {
        d.setMessageDialogListener(object : MessageDialog.MessageListener {
            override fun cancel() { events += "cancel" }
            override fun commit() { events += "commit" }
        })
        d.show(activity.supportFragmentManager, "message")
        // DialogFragment.show commits its transaction asynchronously, so idling the looper runs it
        // and creates the view.
        shadowOf(Looper.getMainLooper()).idle()
        return d.requireView()
    }

    /** The texts on screen, an input shown as "input". */
    private fun shown(v: View) = listOf(R.id.tv_tip, R.id.camera_message, R.id.ll_text, R.id.cancel, R.id.commit, R.id.confirm)
        .map { v.findViewById<View>(it) }.filter { it.isShown }.map { (it as? TextView)?.text?.toString() ?: "input" }

    @Test
    fun statusesShowTheirTextsAndButtonsAndConfirmReportsACommit() {
        assertEquals(listOf("未选择证件照背景色", "您还未选择背景色，请先去选择您需要的证件照底色！", "去选择"),
            shown(show(MessageDialog.newInstance(2))))
        assertEquals(listOf("温馨提示", "退出登录后，应用内账号的订单将会清空， 请重新登录后保留老账号信息才可恢复!", "取消", "确定"),
            shown(show(MessageDialog.newInstance(10))))
        // ll_text is not a TextView, so shown() lists it as "input". Status 9 shows it in place of
        // the tip and the message.
        assertEquals(listOf("input", "取消", "确认"), shown(show(MessageDialog.newInstance(9))))

        val confirm = MessageDialog.newInstance(3)
        val v = show(confirm)
        assertEquals(listOf("此图片无法制作该规格", "重新选择"), shown(v))
        // A dialog that is not cancelable ignores back and outside taps, so only its confirm
        // button closes it here.
        assertFalse(confirm.isCancelable)
        v.findViewById<View>(R.id.confirm).performClick()
        // Dismissal is also a fragment transaction, so the looper is idled before isAdded is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("commit"), events)
        assertFalse(confirm.isAdded)
    }

    @Test
    fun textModeHandsOnTheTypedTextAfterCommitAndCancelDropsIt() {
        val d = MessageDialog.newInstance(9)
        d.setEditTextListenerInstance(object : MessageDialog.EditTextListener {
            override fun onTextConfirmed(text: String) { events += text }
        })
        // The same instance is shown a second time below, and show() sets its message listener
        // again on each call.
        var v = show(d)
        v.findViewById<EditText>(R.id.et_text).setText("张三")
        v.findViewById<View>(R.id.commit).performClick()
        // commit is recorded before the typed text, so the message listener runs ahead of the
        // EditTextListener.
        assertEquals(listOf("commit", "张三"), events)
        // The field is emptied after a commit and, as the cancel case shows, after a cancel too,
        // so a reshown dialog starts blank.
        assertEquals("", v.findViewById<EditText>(R.id.et_text).text.toString())

        v = show(d)
        v.findViewById<EditText>(R.id.et_text).setText("李四")
        v.findViewById<View>(R.id.cancel).performClick()
        // A cancel reports only "cancel" and hands on no text.
        assertEquals(listOf("commit", "张三", "cancel"), events)
        assertEquals("", v.findViewById<EditText>(R.id.et_text).text.toString())
    }
}
