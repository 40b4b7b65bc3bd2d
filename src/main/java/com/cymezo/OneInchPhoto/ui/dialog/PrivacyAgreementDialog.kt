/*
 * Non-cancelable consent dialog whose body text carries two colored, tappable links without
 * underlines. Tapping confirm or cancel first dismisses the dialog and then runs confirmAction or
 * cancelAction; tapping a link passes its address to linkAction and leaves the dialog open. All
 * three actions are nullable and are read only at tap time, so they can be set before or after
 * show.
 */
package com.cymezo.OneInchPhoto.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.cymezo.OneInchPhoto.R

class PrivacyAgreementDialog(context: Context) : Dialog(context) {

	var cancelAction: (() -> Unit)? = null
	var confirmAction: (() -> Unit)? = null
	var linkAction: ((String) -> Unit)? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setCancelable(false)

		setContentView(R.layout.dialog_privacy_agreement)

		findViewById<View?>(R.id.tv_confirm)?.setOnClickListener {
			dismiss()
			confirmAction?.invoke()
		}

		findViewById<View?>(R.id.tv_cancel)?.setOnClickListener {
			dismiss()
			cancelAction?.invoke()
		}

		val privacyText = "一寸照片生成器非常重视您的隐私和个人信息保护。所以在您使用一寸照片生成器前，请认真的阅读我们的《隐私协议》及《用户协议》，您同意并接受全部条款后方可开始使用一寸照片生成器。您可通过'设置-隐私协议'再次查看"
		val agreementLink = "《隐私协议》"
		val userLink = "《用户协议》"

		// Both links follow the first "《" in the text, separated by "及"
		val baseIndex = privacyText.split("《")[0].length
		// With b as the index of the first 《, the privacy link covers [b, b+6) because 《隐私协议》 has
		// 6 characters, 及 sits at b+6, and the user link covers [b+7, b+13); changing the text
		// between or inside the links shifts these offsets.
		val style = SpannableStringBuilder(privacyText)
		style.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.colorPrimary)), baseIndex, baseIndex + agreementLink.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
		style.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.colorPrimary)), baseIndex + agreementLink.length + "及".length, baseIndex + agreementLink.length + "及".length + userLink.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

		style.setSpan(object : ClickableSpan() {
			override fun onClick(widget: View) {
				linkAction?.invoke("https://agreement.example/agreement.html?mark=YOUR_PRIVACY_MARK&key=ExampleApp-ExampleTech")
			}
			// Leaving out the super call skips ClickableSpan's default link color and underline,
			// so the ForegroundColorSpan color stays and no underline is drawn.
			override fun updateDrawState(ds: TextPaint) {
				ds.isUnderlineText = false
			}
		}, baseIndex, baseIndex + agreementLink.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

		style.setSpan(object : ClickableSpan() {
			override fun onClick(widget: View) {
				linkAction?.invoke("https://agreement.example/agreement.html?mark=YOUR_USER_MARK&key=ExampleApp-Example")
			}
			override fun updateDrawState(ds: TextPaint) {
				ds.isUnderlineText = false
			}
		}, baseIndex + agreementLink.length + "及".length, baseIndex + agreementLink.length + "及".length + userLink.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

		findViewById<TextView?>(R.id.tv_content)?.apply {
			highlightColor = Color.TRANSPARENT
			// LinkMovementMethod delivers taps to the ClickableSpans, and the transparent
			// highlight hides the background that a pressed link would otherwise show.
			movementMethod = LinkMovementMethod.getInstance()
			text = style
		}

		window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
	}

}
