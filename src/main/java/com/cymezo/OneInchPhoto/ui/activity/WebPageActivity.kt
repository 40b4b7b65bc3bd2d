/*
 * Loads the url extra in a WebView with JavaScript on, titling the screen from titleString and
 * hiding the action bar unless show is true.
 */
package com.cymezo.OneInchPhoto.ui.activity

import android.annotation.SuppressLint
import android.webkit.WebViewClient
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.base.BaseActivity
import kotlinx.android.synthetic.main.activity_web_page.*

/** A web page (WebPageNavigator.openWebPage): extras url, show (whether the title bar shows) and titleString. */
class WebPageActivity : BaseActivity() {

    override fun getView(): Int = R.layout.activity_web_page

    @SuppressLint("SetJavaScriptEnabled")
    override fun initUI() {
        intent.getStringExtra("titleString")?.let { title = it }
        if (!intent.getBooleanExtra("show", false)) supportActionBar?.hide()
        web_view.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps followed links inside this WebView.
        web_view.webViewClient = WebViewClient()
        // Without a url extra nothing is loaded.
        web_view.loadUrl(intent.getStringExtra("url") ?: return)
    }

    override fun initEvent() {
    }
}
