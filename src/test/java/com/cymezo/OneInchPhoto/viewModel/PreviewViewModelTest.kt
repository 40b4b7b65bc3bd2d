package com.cymezo.OneInchPhoto.viewModel

import com.cymezo.OneInchPhoto.StandInTest
import com.cymezo.OneInchPhoto.data.CustomParams
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The serial-number and print-platform requests of the preview step. */
@RunWith(RobolectricTestRunner::class)
class PreviewViewModelTest : StandInTest() {
    private val model by lazy { PreviewViewModel() }

    @Before
    fun upload() {
        // Stored directly, without an upload URL, so requests naming cut-a or cut-b find a file.
        // These bytes are no picture, so rendering hands them back unchanged.
        server.files["cut-a"] = "a".toByteArray()
        server.files["cut-b"] = "b".toByteArray()
    }

    private fun serial(specId: Int = 1): String {
        model.makeOrder(specId, "cut-a", "orig", "", emptyList(), CustomParams())
        waitUntil { model.orderResultLiveData.value != null }
        return model.orderResultLiveData.value!!.result!!.serial_number!!
    }

    @Test
    fun printOrderGetsOneSerialNumberForEachPhotoInOrder() {
        model.makeOrders(listOf("cut-a", "cut-b", "missing"), 2, "orig", "")
        waitUntil { model.orderResultsLiveData.value != null }
        val beans = model.orderResultsLiveData.value!!
        // Codes come in the order of the keys; missing has no stored file, so its request fails
        // with 400.
        assertEquals(listOf(200, 200, 400), beans.map { it.code })
        // Each serial number takes a fresh counter value, so two photos never share one.
        assertNotEquals(beans[0].result!!.serial_number, beans[1].result!!.serial_number)
    }

    @Test
    fun textOrderGetsASerialNumber() {
        model.makeTextOrder(1, "cut-b", "orig", "张三")
        waitUntil { model.smudgeResult().value != null }
        // The serial numbers are formatted as SN followed by ten digits.
        assertTrue(model.smudgeResult().value!!.result!!.serial_number!!.startsWith("SN"))
    }

    @Test
    fun platformKeyOfASerialNumber() {
        // back_number 0 picks the spec's first background colour.
        val body = "{\"serial_number\":\"${serial()}\",\"is_fair\":true,\"back_number\":0}"
        model.requestPlatform(body.toRequestBody("application/json".toMediaType()))
        waitUntil { model.platformResult().value != null }
        assertEquals("一寸", model.platformResult().value!!.spec_name)
        assertEquals(8, model.platformResult().value!!.unit_per_printing)
    }

    @Test
    fun printPlatformsAreSavedUnderTheirEntry() {
        // SN-unknown names no serial number, so its print-key request gets 400 while the first one
        // succeeds.
        val serials = listOf(serial(4), "SN-unknown")
        model.requestPrintPlatforms(serials, 0, 3)
        waitUntil { model.printPlatforms.value != null }
        // The results are read under key 3, the last argument passed to requestPrintPlatforms.
        val saved = model.printPlatforms.value!![3]!!
        assertEquals(listOf(200, 400), saved.map { it.code })
        assertEquals("护照", saved[0].spec_name)
        // Print sheets are stored under keys starting with print-, so their URLs contain this
        // path.
        assertTrue(saved[0].image_url!!.contains("/storage/print-"))
    }
}
