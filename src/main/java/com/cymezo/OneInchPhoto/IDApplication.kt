package com.cymezo.OneInchPhoto

import android.app.Application
import android.content.Context
import com.cymezo.OneInchPhoto.di.appModule
import com.cymezo.OneInchPhoto.net.handler.Request
import com.cymezo.OneInchPhoto.utils.ActivityLifecycleLogger
import com.cymezo.OneInchPhoto.utils.Logger
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import java.lang.ref.WeakReference

/**
 * The application: the logger's context, Koin with appModule, the API client and the WeChat API.
 * The API base URL is the system property api.base.url, by default the app's own server.
 */
class IDApplication : Application() {

    companion object {
        const val WX_APP_ID = "wx_app_id"
        const val DEFAULT_BASE_URL = "https://api.service.example/api/V2/"

        /**
         * Held weakly so this holder never keeps the context alive; get() gives null before
         * onCreate has run.
         */
        private var appContext = WeakReference<Context>(null)

        /**
         * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var wxApi: IWXAPI

        fun getAppContext(): WeakReference<Context> = appContext
    }

    override fun onCreate() {
        super.onCreate()
        appContext = WeakReference(applicationContext)
        registerActivityLifecycleCallbacks(ActivityLifecycleLogger.instance)
        Logger.setContext(applicationContext)
        startKoin {
            androidContext(this@IDApplication)
            modules(appModule)
        }
        // getProperty with a default never returns null, so the !! cannot throw.
        Request.init(this, System.getProperty("api.base.url", DEFAULT_BASE_URL)!!)
        // The third argument makes the SDK check the WeChat app's signature; registerApp must
        // follow before the API is used.
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true)
        wxApi.registerApp(WX_APP_ID)
    }
}
