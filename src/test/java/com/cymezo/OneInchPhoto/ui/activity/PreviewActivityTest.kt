/*
 * Tests the preview screen's edits and its ordering step. preview() stores the IdPhotoJobTest
 * photo on the server under "orig-preview" and fetches spec 1 through the API service. It then
 * starts PreviewActivity with that spec, an upload key and the image's storage URL.
 * ProductViewModel is fetched from the same activity to read the clothes and beauty results the
 * screen received.
 */
package com.cymezo.OneInchPhoto.ui.activity

import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.StandInTest
import com.cymezo.OneInchPhoto.api.ApiService
import com.cymezo.OneInchPhoto.net.handler.Request
import com.cymezo.OneInchPhoto.viewModel.ProductViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PreviewActivityTest : StandInTest() {

    /**
     * uploadKey is passed separately from imageKey, so a test can name a key the server holds no
     * file for.
     */
    private fun preview(uploadKey: String): PreviewActivity {
        server.files["orig-preview"] = IdPhotoJobTest.photo()
        val spec = runBlocking { Request.apiService(ApiService::class.java).getSpecById(1) }.result
        return Robolectric.buildActivity(PreviewActivity::class.java, Intent(RuntimeEnvironment.getApplication(), PreviewActivity::class.java)
            .putExtra("spec", spec).putExtra("key", uploadKey).putExtra("imageKey", "orig-preview")
            .putExtra("url", baseUrl.replace("api/V2/", "storage/orig-preview"))).setup().get()
    }

    @Test
    fun clothesColourAndBeautyThenOrderHandsOnBody() {
        val preview = preview("orig-preview")
        // ViewModelProvider on the activity returns the activity's own instance, so these LiveData
        // values are the ones the screen observes.
        val product = ViewModelProvider(preview).get(ProductViewModel::class.java)
        val colours = preview.findViewById<RecyclerView>(R.id.rv_color)
        val clothes = preview.findViewById<RecyclerView>(R.id.rv_clothes)
        // Both lists must show three items before their children can be tapped.
        waitUntil { colours.childCount == 3 && clothes.childCount == 3 }
        colours.getChildAt(1).performClick()
        clothes.getChildAt(2).performClick()
        waitUntil { product.cutResponseBeanClothes.value != null }
        val dressed = product.cutResponseBeanClothes.value!!
        assertEquals(200, dressed.code)
        preview.findViewById<TextView>(R.id.bt_beauty).performClick()
        waitUntil { product.beautyResponseBean.value != null }
        // Beauty must return a new image key rather than reuse the dressed one.
        assertNotEquals(dressed.result!!.key, product.beautyResponseBean.value!!.result!!.key)

        preview.findViewById<TextView>(R.id.bt_order).performClick()
        waitUntil { shadowOf(preview).peekNextStartedActivity() != null }
        val toPay = shadowOf(preview).nextStartedActivity
        assertEquals("Body", toPay.getStringExtra("fromWhere"))
        assertTrue(toPay.getBooleanExtra("clothes", false))
        // The tapped colour sat at index 1, and backNumber is expected to be 1.
        assertEquals(1, toPay.getIntExtra("backNumber", 0))
        assertEquals(1, toPay.getIntExtra("specId", 0))
    }

    @Test
    fun beautyOfAPhotoTheServerLacksShowsTheUploadError() {
        val preview = preview("orig-gone")
        preview.findViewById<TextView>(R.id.bt_beauty).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "图片上传出错，请重试！" }
        // After the failed upload, no beauty result is posted.
        assertEquals(null, ViewModelProvider(preview).get(ProductViewModel::class.java).beautyResponseBean.value)
    }
}
