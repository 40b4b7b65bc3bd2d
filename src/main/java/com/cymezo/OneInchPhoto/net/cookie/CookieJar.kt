package com.cymezo.OneInchPhoto.net.cookie

import okhttp3.Cookie
import okhttp3.HttpUrl

/**
 * Keeps the server's cookies in memory for this process, per host, and sends back the ones that
 * match a request and have not expired.
 */
class CookieJar private constructor() : okhttp3.CookieJar {
    private val store = HashMap<String, MutableList<Cookie>>()

    companion object {
        private val instance by lazy { CookieJar() }

        fun getInstance(): okhttp3.CookieJar = instance
    }

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        val kept = store.getOrPut(url.host) { ArrayList() }
        // A cookie replaces only the stored one with the same name and path; the same name on
        // another path is kept.
        kept.removeAll { old -> cookies.any { it.name == old.name && it.path == old.path } }
        kept.addAll(cookies)
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis()
        val kept = store[url.host] ?: return emptyList()
        // expiresAt is in epoch milliseconds, like currentTimeMillis; expired cookies are dropped
        // only when a request loads them.
        kept.removeAll { it.expiresAt < now }
        return kept.filter { it.matches(url) }
    }
}
