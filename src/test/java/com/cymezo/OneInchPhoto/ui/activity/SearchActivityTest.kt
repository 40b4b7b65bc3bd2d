/*
 * Tests keyword search over specs and the history of search words kept in AppPreferences. The
 * first test seeds one cached word and searches another. It then reuses both through the tag list
 * and the keyboard's search action, and finally opens the camera for the chosen spec. The second
 * test checks that an empty keyword is refused and that nothing is stored.
 */
package com.cymezo.OneInchPhoto.ui.activity

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.StandInTest
import com.cymezo.OneInchPhoto.ui.view.Tag.FlowTagLayout
import com.cymezo.OneInchPhoto.utils.AppPreferences
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest : StandInTest() {
    private fun search() = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
    /**
     * Reads one TextView text per child, in child order. Only children already laid out are
     * included.
     */
    private fun texts(v: ViewGroup, id: Int) = (0 until v.childCount).map { v.getChildAt(it).findViewById<TextView>(id).text.toString() }

    @Test
    fun searchingListsTheMatchingSpecsAndKeepsTheWordAsATag() {
        // The word is seeded before the activity starts, so the tag list shows it on creation.
        AppPreferences().setCacheSearchWords(listOf("护照"))
        val search = search()
        val tags = search.findViewById<FlowTagLayout>(R.id.ftl_words)
        val specs = search.findViewById<RecyclerView>(R.id.rv_specs)
        assertEquals(listOf("护照"), texts(tags, R.id.tag_text))

        search.findViewById<EditText>(R.id.et_keyword).setText("一寸")
        search.findViewById<View>(R.id.tv_search).performClick()
        waitUntil { texts(specs, R.id.tv_type) == listOf("一寸", "小一寸") }
        // The new word is stored first, ahead of the older one.
        assertEquals(listOf("一寸", "护照"), AppPreferences().getCacheSearchWords())
        assertEquals(listOf("一寸", "护照"), texts(tags, R.id.tag_text))

        tags.getChildAt(1).findViewById<View>(R.id.tag_text).performClick()
        waitUntil { texts(specs, R.id.tv_type) == listOf("护照") }
        // The keyboard's search action must trigger the same search as the button.
        search.findViewById<EditText>(R.id.et_keyword).apply { setText("一寸") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { texts(specs, R.id.tv_type) == listOf("一寸", "小一寸") }
        tags.getChildAt(1).findViewById<View>(R.id.tag_text).performClick()
        waitUntil { texts(specs, R.id.tv_type) == listOf("护照") }
        specs.getChildAt(0).findViewById<View>(R.id.iv_item_right).performClick()
        val camera = shadowOf(search).nextStartedActivity
        assertEquals(CameraActivity::class.java.name, camera.component!!.className)
        // The older word's single result is spec 4.
        assertEquals(4, camera.getIntExtra("specId", 0))
    }

    @Test
    fun anEmptyKeywordIsRefused() {
        search().findViewById<View>(R.id.tv_search).performClick()
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast())
        // A refused keyword is not saved.
        assertTrue(AppPreferences().getCacheSearchWords().isEmpty())
    }
}
