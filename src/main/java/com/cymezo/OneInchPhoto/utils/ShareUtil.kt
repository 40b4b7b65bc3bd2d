/*
 * Shares the app's download page link. If WeChat is installed and reports a high enough API level,
 * a webpage message with title, description and logo thumbnail goes through the app-wide WeChat
 * API to the given scene. Otherwise the same link goes to the system share chooser as plain text.
 */
package com.cymezo.OneInchPhoto.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.cymezo.OneInchPhoto.IDApplication
import com.cymezo.OneInchPhoto.R
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

object ShareUtil {
    val instance get() = this

    /**
     * shareScene is passed unchanged as the WeChat request's scene and is ignored on the chooser
     * path.
     */
    fun shareAppLink(context: Context, shareScene: Int) {
        val api = IDApplication.wxApi
            // Both conditions must hold: a client that is installed but below this API value also
            // takes the chooser path.
            if (api.isWXAppInstalled && api.wxAppSupportAPI >= 0x27000D00) {
                val webpage = WXWebpageObject()
                webpage.webpageUrl =
                    "http://download.app.example/apps/YiCunZhao/DownloadPage/index.html"
                val msg = WXMediaMessage(webpage)
                msg.title = "一寸照片生成器"
                msg.description = "自带美颜的智能证件照拍摄软件，涵盖海量证件照需求场景"
                val bmp = BitmapFactory.decodeResource(context.resources, R.mipmap.logo)
                val thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true)
                // Only the 100 by 100 scaled copy is needed, so the full-size logo's pixels are
                // released right away.
                bmp.recycle()
                msg.thumbData = BitmapUtil.compressToBytes(thumbBmp, 1, 100)
                val req = SendMessageToWX.Req()
                // WeChat returns this transaction string in its response, so a response handler
                // can match it to this share.
                req.transaction = "webpage"
                req.message = msg
                req.scene = shareScene
                api.sendReq(req)
        } else {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_TEXT, "http://download.app.example/apps/YiCunZhao/DownloadPage/index.html")
            shareIntent.type = "text/plain"
            // The chooser lets the user pick any app that accepts plain text, rather than one
            // default app.
            context.startActivity(Intent.createChooser(shareIntent, "分享应用"))
        }
    }
}
