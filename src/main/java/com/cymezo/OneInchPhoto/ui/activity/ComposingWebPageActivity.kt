package com.cymezo.OneInchPhoto.ui.activity

import android.annotation.SuppressLint
import android.webkit.WebViewClient
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.base.BaseActivity
import kotlinx.android.synthetic.main.activity_web_page.*

/**
 * The print platform's composing page (OrderViewModel.printPlatform's URL): extras url and UserAgent, which is
 * added to the WebView's user agent. The order's serial_number, back_number and is_fair, also sent, are not read.
 */
class ComposingWebPageActivity : BaseActivity() {

    override fun getView(): Int = R.layout.activity_web_page

    @SuppressLint("SetJavaScriptEnabled")
    override fun initUI() {
        val settings = web_view.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        // The extra is appended after a space, so the WebView's own agent string stays in front of
        // it.
        intent.getStringExtra("UserAgent")?.let { settings.userAgentString = "${settings.userAgentString} $it" }
        web_view.webViewClient = WebViewClient()
        // With no url extra, initUI returns here and the page stays blank; the settings above are
        // already applied.
        web_view.loadUrl(intent.getStringExtra("url") ?: return)
    }

    override fun initEvent() {
    }
}
