package com.cymezo.OneInchPhoto.ui.activity

import com.cymezo.OneInchPhoto.StandInTest
import com.cymezo.OneInchPhoto.data.InfoOrderEle
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** Orders on the stand-in as the earlier steps leave them: an uploaded photo, its serial number, an order. */
private fun call(path: String, body: String? = null, put: ByteArray? = null): JsonObject {
    // Absolute URLs, such as the upload address the server hands out, are used as given.
    val url = if (path.startsWith("http")) path else StandInTest.baseUrl + path
    val b = Request.Builder().url(url)
    if (body != null) b.post(body.toRequestBody("application/json".toMediaType()))
    // With both a body and put, the PUT replaces the POST, since the builder keeps the last method
    // set.
    if (put != null) b.put(put.toRequestBody())
    // The response is closed either way. A PUT's answer is never read, and an empty object comes
    // back.
    OkHttpClient().newCall(b.build()).execute().use { r ->
        return if (put != null) JsonObject() else JsonParser().parse(r.body!!.string()).asJsonObject
    }
}

/** Uploads a photo; returns its storage key. */
fun upload(): String {
    // Asks for an upload address and key, and PUTs the bytes there before returning the key.
    val u = call("original_oss_url")
    call(u["url"].asString, put = "photo".toByteArray())
    return u["key"].asString
}

/**
 * Each call uploads its own photo first.
 */
fun serialNumber(specId: Int): String =
    call("cutout_beauty_cut/serial_number", """{"img_key":"${upload()}","spec_id":$specId}""")
        .getAsJsonObject("result")["serial_number"].asString

/**
 * Runs the whole chain: upload, serial number, then an order with back_number 0 and is_fair true.
 */
fun newOrder(specId: Int): String =
    call("ele_order", """{"serial_number":"${serialNumber(specId)}","is_fair":true,"back_number":0}""")["order_id"].asString

/** The order as the app reads it; [edit] changes its JSON first. */
fun order(id: String, edit: JsonObject.() -> Unit = {}): InfoOrderEle =
    Gson().fromJson(call("multi_back_ele_order/$id").getAsJsonObject("result").apply(edit), InfoOrderEle::class.java)
