/*
 * Shows the page from AppConfig.getShootingStepsUrl in a WebView with JavaScript on and scaled to
 * the screen width, with every navigation inside it going through WebViewUrlClient; tapping
 * tv_retake closes the screen with a custom transition.
 */
package com.cymezo.OneInchPhoto.ui.activity

import android.annotation.SuppressLint
import android.webkit.URLUtil
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cymezo.OneInchPhoto.AppConfig
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.base.BaseActivity
import kotlinx.android.synthetic.main.activity_photograph.*

class PhotographActivity : BaseActivity() {

    private val webViewClient = WebViewUrlClient()

    override fun getView(): Int = R.layout.activity_photograph

    override fun initEvent() {
        tv_retake.setOnClickListener {
            finish()
            // Called right after finish so that these enter and exit animations replace the
            // default transition for closing the screen.
            overridePendingTransition(R.anim.enter, R.anim.edit)
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initUI() {
        wv_photograph.settings.javaScriptEnabled = true
        // Wide viewport together with overview mode zooms the page out to fit the screen width.
        wv_photograph.settings.useWideViewPort = true
        wv_photograph.settings.loadWithOverviewMode = true
        wv_photograph.webViewClient = webViewClient


        wv_photograph.loadUrl(AppConfig.getShootingStepsUrl())

    }

    // Network URLs load normally; any other scheme is loaded explicitly by the WebView itself
    class WebViewUrlClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView,
            url: String
        ): Boolean {
            if (URLUtil.isNetworkUrl(url)) {
                return false
            }
            view.loadUrl(url)
            return true
        }
    }


}
