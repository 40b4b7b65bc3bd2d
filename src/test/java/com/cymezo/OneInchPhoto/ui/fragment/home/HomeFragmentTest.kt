/*
 * Exercises the home tab inside MainActivity: the hot-spec and group lists, the banner, the search
 * header and the customer-service icon. Each is checked by the activity it starts and the extras
 * it carries. The lists fill from network replies, so tests wait with waitUntil for the expected
 * row counts before clicking. The last test redirects Request to a base URL under gone/ so the ad
 * call fails, then checks the fallback banner.
 */
package com.cymezo.OneInchPhoto.ui.fragment.home

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.StandInTest
import com.cymezo.OneInchPhoto.data.SpecInfo
import com.cymezo.OneInchPhoto.net.handler.Request
import com.cymezo.OneInchPhoto.ui.activity.*
import com.cymezo.OneInchPhoto.utils.DensityTool
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest : StandInTest() {
    private val main by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    private fun <T : View> view(id: Int) = main.findViewById<T>(id)
    /**
     * Only attached child views are listed, so the count reflects rows actually laid out, not the
     * adapter's item count.
     */
    private fun rows(id: Int) = view<RecyclerView>(id).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
    /**
     * Consumes the next started intent after asserting its target class, so successive calls read
     * successive starts.
     */
    private fun started(cls: Class<*>) = shadowOf(main).nextStartedActivity.also { assertEquals(cls.name, it.component!!.className) }

    @Test
    fun homeListsTheStandInsAdsSpecsAndGroupsAndOpensTheirScreens() {
        // Both lists fill asynchronously from their own calls, so both counts are awaited
        // together.
        waitUntil { rows(R.id.rv_hot_spec).size == 3 && rows(R.id.rv_group_spec).size == 5 }
        assertEquals(listOf("常用尺寸", "出入境", "驾照", "资格证书", "更多场景"),
            rows(R.id.rv_group_spec).map { it.findViewById<TextView>(R.id.tv_group_name).text.toString() })

        view<View>(R.id.bn_bga).performClick()
        assertEquals(baseUrl + "shooting_steps", started(PhaseHallActivity::class.java).getStringExtra("url"))

        val spec = rows(R.id.rv_hot_spec)[0]
        spec.performClick()
        started(SpecInfoActivity::class.java).let {
            assertEquals(1, it.getIntExtra("specId", 0))
            assertEquals("一寸", (it.getSerializableExtra("data") as SpecInfo).photo_params!!.spec_name)
        }
        // The row's right icon opens the camera with the same spec directly, not the spec info
        // screen.
        spec.findViewById<View>(R.id.iv_item_right).performClick()
        assertEquals(1, (started(CameraActivity::class.java).getSerializableExtra("specInfo") as SpecInfo).photo_params!!.spec_id)

        // The view made again lists the groups once
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment }
        // Detaching and attaching destroys and recreates the fragment's view while keeping the
        // fragment. The adapter must still hold 5 groups, not 10 from appending the list a second
        // time.
        main.supportFragmentManager.beginTransaction().detach(home).commitNow()
        main.supportFragmentManager.beginTransaction().attach(home).commitNow()
        assertEquals(5, view<RecyclerView>(R.id.rv_group_spec).adapter!!.itemCount)
    }

    @Test
    fun headerOpensSearchTipSearchAndServiceAndTheSearchBarRisesOnScroll() {
        view<View>(R.id.tv_search_note).performClick()
        assertNotNull(ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_search_sure))
        view<View>(R.id.cl_search).performClick()
        started(SearchActivity::class.java)
        view<View>(R.id.iv_service).performClick()
        started(CustomerServiceActivity::class.java)

        waitUntil { rows(R.id.rv_hot_spec).size == 3 }
        // Scrolling 1000 px down must move the search bar up so its top margin becomes 48dp in
        // pixels.
        view<View>(R.id.sv_home).scrollTo(0, 1000)
        assertEquals(DensityTool(main).dpToPx(48f), (view<View>(R.id.cl_search).layoutParams as ViewGroup.MarginLayoutParams).topMargin)
    }

    @Test
    fun failedAdCallShowsTheFallbackImageAndItsTapAsksAgain() {
        Request.resetBaseUrl(baseUrl + "gone/")
        val banner = view<ViewGroup>(R.id.bn_bga)
        // The wait needs both three toasts and a drawable in the banner's first child before it
        // taps.
        waitUntil { ShadowToast.shownToastCount() == 3 && (banner.getChildAt(0) as ImageView?)?.drawable != null }
        banner.performClick()
        // Tapping the fallback image asks again, which adds a fourth toast and opens no screen.
        waitUntil { ShadowToast.shownToastCount() == 4 }
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
