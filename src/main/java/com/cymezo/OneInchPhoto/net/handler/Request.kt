/*
 * Builds and holds Retrofit clients for the app as a process-wide singleton. A fixed-URL OSS
 * client is built lazily on first use and does not depend on init. The main client must be set up
 * by init before apiService, putHead or resetBaseUrl are called, since their lateinit fields are
 * only assigned there. init fills the HeaderInterceptor, getOkHttp adds cache, headers and
 * cookies, and initRetrofit applies the optional RequestDsl hooks before building Retrofit.
 * resetBaseUrl repeats the build with the stored hooks.
 */
package com.cymezo.OneInchPhoto.net.handler

import android.annotation.SuppressLint
import android.content.Context
import com.cymezo.OneInchPhoto.AppConfig
import com.cymezo.OneInchPhoto.net.HttpService
import com.cymezo.OneInchPhoto.net.cookie.CookieJar
import com.cymezo.OneInchPhoto.utils.AppPreferences
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession
import okhttp3.Cache
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@SuppressLint("StaticFieldLeak")
object Request {
    val instance get() = this
    /**
     * Built on first createOssService call; its client has no header interceptor, cache or cookie
     * jar.
     */
    private val retrofitOSS by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Retrofit.Builder()
            .baseUrl("https://api.service.example/api/V2/")
            .client(okHttpClientOSS)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }
    /**
     * Each timeout is 30 * 1000 = 30000 ms; the lazy value is the built client, not the builder.
     */
    private val okHttpClientOSS by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val builder = OkHttpClient.Builder()
        builder
            .connectTimeout(30 * 1000, TimeUnit.MILLISECONDS)
            .writeTimeout(30 * 1000, TimeUnit.MILLISECONDS)
            .readTimeout(30 * 1000, TimeUnit.MILLISECONDS)
            .build()
    }

    /**
     * Assigned only by initRetrofit; reading it before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var retrofit: Retrofit
    internal lateinit var appContext: Context

    private lateinit var headers: HeaderInterceptor
    /**
     * Kept so resetBaseUrl can reapply the same hooks when it rebuilds.
     */
    private var requestDSL: (RequestDsl.() -> Unit)? = null

    private fun getOkHttp(): OkHttpClient.Builder {
        val builder = OkHttpClient.Builder()
        // 10 * 1024 * 1024 = 10485760 bytes of HTTP cache in the app cache dir, which needs
        // appContext from init.
        builder.cache(Cache(appContext.cacheDir, 10 * 1024 * 1024))

        // addInterceptor returns the builder, so the 20 s timeouts apply to the same builder that
        // is returned.
        builder.addInterceptor(headers)
            .connectTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
        builder.cookieJar(CookieJar.getInstance())
        return builder
    }

    private object AllowAllHostnameVerifier :
        HostnameVerifier {
        override fun verify(hostname: String?, session: SSLSession?): Boolean {
            return true
        }
    }

    fun createOssService(): HttpService {
        return retrofitOSS.create(HttpService::class.java)
    }

    private lateinit var baseUrl: String

    fun <Service> apiService(service: Class<Service>): Service {
        return retrofit.create(service)
    }

    @JvmOverloads
    fun init(context: Context, baseUrl: String, requestDSL: (RequestDsl.() -> Unit)? = null) {
        // Storing the application context rather than the passed one keeps this static field from
        // holding an Activity.
        this.appContext = context.applicationContext
        this.baseUrl = baseUrl
        this.requestDSL = requestDSL
        // A fresh interceptor on each init call discards headers added earlier with putHead.
        headers = HeaderInterceptor()
        // Reads the stored user id only while AppConfig has none; the header is added whenever the
        // id is non-empty.
        if(AppConfig.userId.isEmpty()){
            AppConfig.userId = AppPreferences().userIdKey
        }
        if(AppConfig.userId.isNotEmpty()){
            headers.putHeader("User-Key", AppConfig.userId)
        }
        // putAll overwrites any key already present.
        headers.putHeaders(
            hashMapOf(
                Pair("App-Key", "YOUR_APP_KEY"),
                Pair("Client-Type", "huawei"),
                Pair("Software-Version", "2.2.4"),
                Pair("Content-Type", "application/json"),
                Pair("Accept", "application/json")
            )
        )
        init(requestDSL)
    }


    private fun init(requestDSL: (RequestDsl.() -> Unit)? = null) {
        initRetrofit(getOkHttp(), requestDSL)
    }

    private fun initRetrofit(
        okHttpBuilder: OkHttpClient.Builder,
        requestDSL: (RequestDsl.() -> Unit)? = null
    ) {
        // The DSL block runs once on a new RequestDsl; hooks it does not set stay null.
        val requestDslResult =
            if (requestDSL == null) {
                null
            } else {
                val result = RequestDsl()
                requestDSL.invoke(result)
                result
            }
        // Without a clientConfig hook, the unchanged builder from getOkHttp is used.
        val okHttpBuilderResult =
            requestDslResult?.clientConfig?.invoke(okHttpBuilder) ?: okHttpBuilder

        val retrofitBuilder = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpBuilderResult.build())

        // The retrofitConfig hook may return a changed or different builder; that builder's result
        // becomes the client used by apiService.
        retrofit =
            (requestDslResult?.retrofitConfig?.invoke(retrofitBuilder)
                ?: retrofitBuilder).build()
    }

    /**
     * The interceptor reads its map on every request, so the header applies to later calls of the
     * main client.
     */
    fun putHead(key: String, value: String): HeaderInterceptor {
        return headers.putHeader(key, value)
    }

    fun resetBaseUrl(newValue: String): Boolean {
        val canUseBaseUrl =
            newValue.isNotBlank() && (newValue.startsWith("http://") || newValue.startsWith("https://"))
        check(canUseBaseUrl) { "baseUrl is illegal: $newValue" }
        //当新值跟旧值一样的时候，就返回false
        val rebuild = canUseBaseUrl && baseUrl != newValue
        // Rebuilds Retrofit on the same HeaderInterceptor, so headers added with putHead stay.
        if (rebuild) {
            baseUrl = newValue
            // Rebuilds the OkHttp client too, so a new cache and client replace the old ones.
            init(requestDSL)
        }
        return rebuild
    }

}
