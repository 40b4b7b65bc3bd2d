/*
 * Covers the web activity opened from the home banner, which hosts a page with a JavaScript bridge
 * registered as "android". The tests check which URLs it loads or refuses, and how its
 * WebViewClient handles titles, tel links and downloads. They also check what the bridge methods
 * do without WeChat installed and how poster saving behaves with and without storage permission.
 * Local broadcasts must become javascript: callbacks only while the activity lives.
 */
package com.cymezo.OneInchPhoto.ui.activity

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Environment
import android.webkit.WebView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.StandInTest
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class PhaseHallActivityTest : StandInTest() {
    private val pageUrl = "https://www.service-host.example/shooting_steps"
    /**
     * The poster URL is the server's storage path with file name ad-1.png, the same key that is
     * later read back from server.files.
     */
    private val poster get() = baseUrl.replace("api/V2/", "storage/ad-1.png")

    /** Opened as the home banner opens it: with the ad's jump_url, over https. */
    private fun open(url: String? = pageUrl) =
        Robolectric.buildActivity(PhaseHallActivity::class.java, Intent().putExtra("url", url)).setup().get()

    private fun PhaseHallActivity.web() = findViewById<WebView>(R.id.pay_rule_web_view)

    @Test
    fun loadsItsPageAndTitlesItFromThePage() {
        val activity = open()
        val web = shadowOf(activity.web())
        assertEquals(pageUrl, web.lastLoadedUrl)
        assertNull(activity.supportActionBar) // the layout has its own title bar
        val title = activity.findViewById<TextView>(R.id.pay_rule_title)
        // "#top" makes the finished URL differ from the reported title, so the title is shown as
        // it is.
        web.webViewClient.onPageFinished(activity.web(), "$pageUrl#top") // Robolectric's page title is its URL
        assertEquals(pageUrl, title.text)
        web.webViewClient.onPageFinished(activity.web(), pageUrl) // a title that is only the URL
        // When the title equals the URL, the fallback name is shown instead.
        assertEquals("一寸照片生成器", title.text)
        // Without a url extra, the default pay-rule page loads.
        assertEquals("https://www.service-host.example/payrule", shadowOf(open(null).web()).lastLoadedUrl)
        // The page can call the bridge, so plain http is neither opened nor followed
        val plain = open(baseUrl + "shooting_steps").web()
        // An http url is replaced by the default page.
        assertEquals("https://www.service-host.example/payrule", shadowOf(plain).lastLoadedUrl)
        // Returning true means the activity consumed the navigation. The unchanged lastLoadedUrl
        // shows the link was not loaded.
        assertTrue(shadowOf(plain).webViewClient.shouldOverrideUrlLoading(plain, "http://www.service-host.example/ad"))
        assertEquals("https://www.service-host.example/payrule", shadowOf(plain).lastLoadedUrl)
    }

    @Test
    fun telLinksDialAndDownloadsOpenTheBrowser() {
        val activity = open()
        val dial = Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"))
        // Registers a handler for the dial Intent with the package manager, so a lookup for it
        // succeeds under Robolectric.
        shadowOf(activity.packageManager).addResolveInfoForIntent(dial,
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "dialer"; name = "Dial" } })
        val client = shadowOf(activity.web()).webViewClient
        // Returning false means an https page stays inside the WebView.
        assertFalse(client.shouldOverrideUrlLoading(activity.web(), pageUrl))
        assertTrue(client.shouldOverrideUrlLoading(activity.web(), "tel:4000000000"))
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).nextStartedActivity.action)

        // The download is handed to the browser as an ACTION_VIEW Intent carrying the same URL.
        shadowOf(activity.web()).downloadListener.onDownloadStart(poster, "", "", "image/png", 0)
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to poster, view.action to view.dataString)
    }

    @Test
    fun bridgeClosesSendsWechatRequestsAndRefusesSharingWithoutWechat() {
        val activity = open()
        // The bridge object is the activity itself, so its methods can be called directly.
        val bridge = shadowOf(activity.web()).getJavascriptInterface("android") as PhaseHallActivity
        // Counts the SDK's "sendReq failed" logs. Comparing against the earlier count ignores any
        // logs already present.
        fun refusals() = ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").count { it.msg.startsWith("sendReq failed") }
        val before = refusals()
        bridge.askWechatRequest("nonce", "partner", "prepay", "1700000000", "sign", "app", "Sign=WXPay")
        bridge.loginWx()
        assertEquals(before + 2, refusals()) // both reached the SDK, which finds no WeChat

        // The share runs on a separate thread, as a JavaScript bridge call would, and that thread
        // is joined. The toast is posted later, hence the wait.
        thread { bridge.shareToWx(0, poster, "文案") }.join() // the bridge's thread
        waitUntil { ShadowToast.getTextOfLatestToast() == "当前微信未安装，或版本过低" }

        bridge.backNative()
        // backNative must finish the activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun savePosterDownloadsThePosterIntoTheAppFolder() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = open()
        activity.savePoster(poster)
        waitUntil { ShadowToast.getTextOfLatestToast() == "海报下载完成！" }
        // Exactly one file must be in the Pictures directory, holding the same bytes the server
        // serves.
        val saved = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.single()
        assertArrayEquals(server.files["ad-1.png"], saved.readBytes())
    }

    @Test
    fun savePosterAsksForStoragePermissionWhenMissing() {
        val activity = open()
        activity.savePoster(poster)
        val asked = shadowOf(activity).lastRequestedPermission
        // 103 is the request code this screen is expected to use for the storage request.
        assertEquals(103, asked.requestCode)
        assertTrue(Manifest.permission.WRITE_EXTERNAL_STORAGE in asked.requestedPermissions)
    }

    @Test
    fun wechatPayAndLoginBroadcastsCallBackIntoThePage() {
        val activity = open()
        val broadcasts = LocalBroadcastManager.getInstance(activity)
        // sendBroadcastSync delivers the broadcast before returning, so lastLoadedUrl is already
        // updated when the assert runs.
        broadcasts.sendBroadcastSync(Intent("wechat_payment_action").putExtra("code", 0))
        assertEquals("javascript:androidCallBack.wxPayCallBack({type:'payResult',value:true})", shadowOf(activity.web()).lastLoadedUrl)
        // Login results use action "1": errCode 0 passes the code through, and -2 passes
        // 'loginFail'.
        broadcasts.sendBroadcastSync(Intent("1").putExtra("code", "wx-code").putExtra("errCode", 0))
        assertEquals("javascript:androidCallBack.loginSuccessCallBack('wx-code')", shadowOf(activity.web()).lastLoadedUrl)
        broadcasts.sendBroadcastSync(Intent("1").putExtra("errCode", -2))
        assertEquals("javascript:androidCallBack.loginSuccessCallBack('loginFail')", shadowOf(activity.web()).lastLoadedUrl)

        val closed = Robolectric.buildActivity(PhaseHallActivity::class.java, Intent().putExtra("url", pageUrl)).setup()
        val closedWeb = closed.get().web()
        // After destroy, the broadcast that follows must leave the closed page's last URL
        // untouched.
        closed.destroy()
        broadcasts.sendBroadcastSync(Intent("wechat_payment_action").putExtra("code", 0))
        assertEquals(pageUrl, shadowOf(closedWeb).lastLoadedUrl) // a closed page hears no more answers
    }
}
