/*
 * Hosts a WebView page that drives WeChat payment, WeChat login, poster saving and sharing through
 * a JavaScript bridge named android. initUI registers two local broadcast receivers, picks an
 * https URL from the intent or a fixed fallback, then configures the WebView and loads the page;
 * onDestroy unregisters those same receivers. Page scripts call the @JavascriptInterface methods
 * on the WebView bridge thread, so each toast, Glide load and WebView call is moved onto the main
 * thread. Payment and login results arrive later as broadcasts and reach the page through
 * javascript: URLs that call androidCallBack functions.
 */
package com.cymezo.OneInchPhoto.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.MenuItem
import android.view.View
import android.webkit.DownloadListener
import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cymezo.OneInchPhoto.IDApplication
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.base.BaseActivity
import com.cymezo.OneInchPhoto.net.handler.Request
import com.cymezo.OneInchPhoto.utils.BitmapUtil
import com.cymezo.OneInchPhoto.utils.Logger
import com.cymezo.OneInchPhoto.utils.ProgressDialogUtil
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_payrule.*

class PhaseHallActivity : BaseActivity() {
    // Set once in initUI and always to an https link, so the !! read that follows it cannot fail.
    private var webUrl: String? = null
    // Kept so that onDestroy can unregister the same instance that initUI registered.
    private var wechatPayReceiver: WechatPayReceiver? = null
    private var weChatLoginReceiver: WechatLoginReceiver? = null

    private val webViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // A page with no title tag reports its URL as the title, so in that case the fixed app
            // name is shown instead of a raw address.
            if (view.title != url) {
                pay_rule_title.text = view.title
            } else {
                pay_rule_title.text = "一寸照片生成器"
            }
            Logger.debug("view.title:" + view.title)
        }

        // Returning false lets the WebView load the URL itself. Returning true means this method
        // either handled the URL or dropped it.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // 使用WebView直接加载；页面可调用 android 桥，故只加载 https 页面，http 链接不打开
            if (URLUtil.isHttpsUrl(url)) {
                return false
            } else if (url.startsWith("tel:")) {
                // 使用拨号来处理电话
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                // The dialer is started only when some app can handle ACTION_DIAL; without this
                // check startActivity would throw ActivityNotFoundException.
                if (intent.resolveActivity(packageManager) != null) {
                    startActivity(intent)
                }
            } else if (!URLUtil.isHttpUrl(url)) {
                view.loadUrl(url)
            }
            return true
        }
    }
    private val webChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            Logger.debug("progress: $newProgress")
            // At 100 the bar is hidden. Any other value is copied straight to the bar; for
            // example, 40 sets it to 40.
            if (newProgress == 100) {
                pb_webView_progress.visibility = View.GONE
            } else {
                pb_webView_progress.progress = newProgress
            }
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            // Uses view.title rather than the title argument, and only once the history has a
            // current entry.
            val items = view!!.copyBackForwardList()
            if (items.currentItem != null) {
                pay_rule_title.text = view.title
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val webSettings = pay_rule_web_view.settings
        // JavaScript must be on for the page to reach the android bridge and for the javascript:
        // callbacks to run.
        webSettings.javaScriptEnabled = true
        webSettings.setUseWideViewPort(true)
        webSettings.setLoadWithOverviewMode(true)
        webSettings.domStorageEnabled = true
        // mixedContentMode exists only from API 21. Compatibility mode lets an https page load
        // some http subresources.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        pay_rule_web_view.setWebViewClient(webViewClient)
        pay_rule_web_view.setWebChromeClient(webChromeClient)
        // The page's downloads are not handled inside the WebView; the URL is passed to a
        // browsable app through ACTION_VIEW.
        pay_rule_web_view.setDownloadListener(DownloadListener { url, _, _, _, _ ->
            // 调用系统浏览器下载
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.data = Uri.parse(url)
            startActivity(intent)
        })
        // Exposes every @JavascriptInterface method of this activity to page scripts as
        // window.android. This runs before loadWebView, so the first page can already use it.
        pay_rule_web_view.addJavascriptInterface(this, "android")
    }

    private fun loadWebView(url: String) {
        pay_rule_web_view.loadUrl(url)
    }

    override fun getView(): Int {
        return R.layout.activity_payrule
    }

    // Both receivers are registered before the page loads, so a payment or login result broadcast
    // later always has a listener.
    override fun initUI() {
        wechatPayReceiver = WechatPayReceiver()
        LocalBroadcastManager.getInstance(this).registerReceiver(wechatPayReceiver!!, IntentFilter("wechat_payment_action"))
        weChatLoginReceiver = WechatLoginReceiver()
        // The login receiver listens for the action string "1", so the sender must broadcast with
        // exactly that action for its result to arrive here.
        LocalBroadcastManager.getInstance(this).registerReceiver(weChatLoginReceiver!!, IntentFilter(1.toString()))

        val intentWebUrl = intent.getStringExtra("url")
        // A missing or non-https extra falls back to the fixed https page, because isHttpsUrl
        // returns false for null. This keeps the bridge on https pages only.
        webUrl = if (!URLUtil.isHttpsUrl(intentWebUrl)) {
            "https://www.service-host.example/payrule"
        } else {

            intentWebUrl
        }
        initWebView()
        loadWebView(webUrl!!)
    }

    override fun initEvent() {

    }

    override fun onDestroy() {
        // Both receivers are created in initUI; the !! assumes initUI ran before the activity is
        // destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wechatPayReceiver!!)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(weChatLoginReceiver!!)
        super.onDestroy()
    }

    // Back first steps through the WebView history and leaves the activity only when there is no
    // history left.
    override fun onBackPressed() {
        if (pay_rule_web_view.canGoBack()) {
            pay_rule_web_view.goBack()
            return
        }
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar's home button works like back: it goes back in the page history if it can,
        // otherwise it finishes the activity.
        if (id == android.R.id.home && toolbar != null) {
            if (pay_rule_web_view.canGoBack()) {
                pay_rule_web_view.goBack()
            } else {
                finish()
            }
        }

        // Returns false even after handling home, so normal menu processing carries on.
        return false
    }

    // Called by WechatPayReceiver. The boolean is spliced into the script, so true gives
    // value:true, and the WebView call runs on the UI thread.
    fun wxPayCallBack(result: Boolean) {
        runOnUiThread {
            pay_rule_web_view.loadUrl("javascript:androidCallBack.wxPayCallBack({type:'payResult',value:$result})")
        }
    }


    // The page calls this on the bridge thread with the order fields. It builds a PayReq with the
    // fixed app id and the package string Sign=WXPay, then hands it to WeChat. Nothing is returned
    // to the page; WechatPayReceiver forwards whatever result is broadcast on
    // wechat_payment_action.
    @JavascriptInterface
    fun askWechatRequest(noncestr: String, partnerid: String, prepayid: String, timestamp: String, sign: String, appid: String, packageValue: String) {
        Logger.debug("onReceive:askWechatRequest")
        val iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        // The app id is registered with the API before sendReq is called.
        iwxapi.registerApp("YOUR_WECHAT_APP_ID")
        val payReq = PayReq()
        payReq.appId = "YOUR_WECHAT_APP_ID"
        payReq.nonceStr = noncestr
        payReq.packageValue = "Sign=WXPay"
        payReq.partnerId = partnerid
        payReq.prepayId = prepayid
        payReq.timeStamp = timestamp
        payReq.sign = sign
        iwxapi.sendReq(payReq)
    }

    // Lets the page close this activity.
    @JavascriptInterface
    fun backNative() {
        finish()
    }

    /*=========================================微信登陆======================================*/
    @JavascriptInterface
    fun loginWx() {
        Logger.debug("微信登录")
        // Asks WeChat for authorization with the snsapi_userinfo scope, and WeChat sends the state
        // string back with its response. The page learns the result only through
        // WechatLoginReceiver.
        val api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "专业证件照"
        api.sendReq(req)
    }

    // Passes a login result to the same page callback: on success the code goes as a quoted
    // string, otherwise the literal loginFail is sent.
    private inner class WechatLoginReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger.debug("onReceive:WechatLoginReceiver")
            val code = intent.getStringExtra("code")
            // A missing errCode defaults to 0, which equals ERR_OK, so it counts as success. A
            // null code would then be spliced into the script as the text null.
            val err = intent.getIntExtra("errCode", 0)
            runOnUiThread {
                val result = err == BaseResp.ErrCode.ERR_OK
                if (result) {
                    pay_rule_web_view.loadUrl("javascript:androidCallBack.loginSuccessCallBack('$code')")
                } else {
                    pay_rule_web_view.loadUrl("javascript:androidCallBack.loginSuccessCallBack('loginFail')")
                }
                Logger.debug("code :$code")
            }
        }
    }


    /*=======================================支付挽回=========================================*/
    private inner class WechatPayReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger.debug("onReceive:WechatPayReceiver")
            // A missing code extra defaults to 100, which does not match ERR_OK, so the page is
            // told false.
            val errCode = intent.getIntExtra("code", 100)

            when (errCode) {
                BaseResp.ErrCode.ERR_OK ->
                    //支付成功
                    wxPayCallBack(true)
                else ->
                    //支付取消或失败
                    wxPayCallBack(false)
            }
        }
    }

    // Saving needs storage permission. Without it only the permission request is shown and nothing
    // is saved, so the page has to call this method again once permission is granted.
    @JavascriptInterface
    fun savePoster(url: String) {
        if (haveWritePermission()) {
            Logger.debug("url#;" + url)
            var saved = false
            // The download and save run on the io scheduler because execute() blocks; the
            // observer's callbacks are delivered on the main thread.
            Observable.just(url)
                    .map { s ->
                        val response = Request.instance
                                .createOssService()
                                .downloadFile(s).execute()
                        // The file is named after the current clock in milliseconds, so a reading
                        // of 123456789 gives 123456789.jpg. An empty returned string counts as not
                        // saved.
                        BitmapUtil.saveResponseBody(response.body(), System.currentTimeMillis().toString() + ".jpg", this@PhaseHallActivity)
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<String> {
                        // saved is set only here; onComplete reads it after the single item has
                        // arrived.
                        override fun onNext(result: String) {
                            saved = result.isNotEmpty()
                        }

                        // An exception from the request or the save skips onComplete and shows the
                        // failure toast instead.
                        override fun onError(e: Throwable) {
                            runOnUiThread(DownloadFailedRunnable)
                        }

                        override fun onComplete() {
                            runOnUiThread {
                                if (saved) {
                                    Logger.toastWarning("海报下载完成！")
                                } else {
                                    Logger.toastNormal("海报保存失败! 请稍候重试！")
                                }
                            }
                        }

                        // onSubscribe runs on the calling bridge thread, before subscribeOn moves
                        // the work to io, so the toast is posted to the UI thread.
                        override fun onSubscribe(d: Disposable) {
                            runOnUiThread(PosterDownloadingRunnable)
                        }
                    })
        } else {
            // 权限没有打开，进行去打开相关权限的
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 103)
        }
    }

    /**
     * 将图片分享到微信，并把分享文案复制到剪贴板。
     */
    @JavascriptInterface
    fun shareToWx(index: Int, url: String, content: String) {
        // Index 0 shares the image to a chat and index 1 to Moments. The content text is not sent
        // with the image; it is copied to the clipboard for the user to paste.
        Logger.debug("微信分享")
        // When WeChat is missing, the method returns before loading anything. The toast is posted
        // because this code runs on the bridge thread.
        if (!IDApplication.wxApi.isWXAppInstalled) {
            runOnUiThread { Logger.toastError("当前微信未安装，或版本过低") }
            return
        }
        // Glide 只能在主线程加载到 target，而桥方法运行在 WebView 的桥线程
        runOnUiThread { Glide.with(this)
                .asBitmap()
                .load(url)
                .into(object : SimpleTarget<Bitmap>() {
                    // Only this success callback is overridden, so if Glide fails to load the
                    // image nothing is shared.
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val imageObject = WXImageObject(resource)
                        val msg = WXMediaMessage()
                        msg.mediaObject = imageObject
                        // 缩小图片作为微信会话卡片的缩略图展示
                        val thumbBmp = Bitmap.createScaledBitmap(resource, 100, 100, true)
                        msg.thumbData = BitmapUtil.compressToBytes(thumbBmp, 1, 100)

                        val req = SendMessageToWX.Req()
                        // transaction is a caller-chosen tag that WeChat returns in its response
                        // to this request.
                        req.transaction = "img"
                        req.message = msg

                        // Any index other than 0 or 1 leaves scene at the value
                        // SendMessageToWX.Req starts with.
                        when (index) {
                            0 ->
                                req.scene = SendMessageToWX.Req.WXSceneSession
                            1 ->
                                req.scene = SendMessageToWX.Req.WXSceneTimeline
                        }
                        //分享内容到剪贴板
                        val myClipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clip = ClipData.newPlainText("分享内容", content)
                        myClipboard.setPrimaryClip(clip)
                        //振动提示
                        val vibrator = getSystemService(Service.VIBRATOR_SERVICE) as Vibrator
                        // -1 equals VibrationEffect.DEFAULT_AMPLITUDE, so the device's default
                        // strength is used for the 500 ms pulse.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            //参1 震动的时间 毫秒为单位
                            //参2 震动的力度 1-255
                            vibrator.vibrate(VibrationEffect.createOneShot(500, -1))
                        } else {
                            //震动时长 毫秒单位
                            vibrator.vibrate(500)
                        }
                        Logger.toastWarning("分享文案已经复制到粘贴板~")

                        // The clipboard copy and the vibration happen before the dialog closes and
                        // WeChat opens, so the text is ready to paste there.
                        ProgressDialogUtil.instance.dismissDialog()
                        IDApplication.wxApi.sendReq(req)
                    }

                }) }
    }
}
