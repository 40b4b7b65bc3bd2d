/*
 * Binds the app's list adapters directly, outside any RecyclerView, and checks the texts and
 * colours they put in their rows. The row helper creates a holder in a throwaway FrameLayout and
 * binds one position, so no layout pass or scrolling is involved. One PhotographActivity supplies
 * the context and theme for all inflation in a test.
 */
package com.cymezo.OneInchPhoto.adapter

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.Base64
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.StandInTest
import com.cymezo.OneInchPhoto.data.Groups
import com.cymezo.OneInchPhoto.data.SpecColorBean
import com.cymezo.OneInchPhoto.data.SpecInfo
import com.cymezo.OneInchPhoto.data.Specs
import com.cymezo.OneInchPhoto.ui.activity.PhotographActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AdapterLabelsTest : StandInTest() {
    /**
     * Built on first use, so each test's activity is created after StandInTest's class setup has
     * pointed the app at the server.
     */
    private val activity by lazy { Robolectric.buildActivity(PhotographActivity::class.java).setup().get() }

    /**
     * Passes view type 0 for every row, then binds position i into the new holder.
     */
    private fun <H : RecyclerView.ViewHolder> RecyclerView.Adapter<H>.row(i: Int): View =
        onCreateViewHolder(FrameLayout(activity), 0).also { onBindViewHolder(it, i) }.itemView

    @Test
    fun fileSizeLabelsShowNoLimitEitherBoundOrTheRangeInKb() {
        // Each pair is a minimum and maximum file size in bytes, null meaning no bound; the labels
        // show them in kb, so 10240 and 40960 give 10～40kb, a lone 2048 minimum gives a
        // not-below-2kb label and two nulls the no-limit label.
        val sizes = listOf(listOf(null, null), listOf("2048", null), listOf(null, "102400"), listOf("10240", "40960"))
        val specs = sizes.mapIndexed { i, s -> Specs(i, "一寸", listOf(295, 413), listOf(25, 35), s, "", true) }
        // Both adapters must write the same text: pixel size, millimetre size and size label
        // joined by middle dots.
        val labels = listOf("无要求", "不小于2kb", "不大于100kb", "10～40kb").map { "295x413px · 25x35mm · $it" }
        val specsAdapter = SpecsAdapter(activity, R.layout.item_specs, specs.toMutableList())
        assertEquals(labels, specs.indices.map { specsAdapter.row(it).findViewById<TextView>(R.id.tv_info).text.toString() })
        val photoSpecAdapter = PhotoSpecAdapter(activity, R.layout.item_spec, specs.map { SpecInfo(it) })
        assertEquals(labels, specs.indices.map { photoSpecAdapter.row(it).findViewById<TextView>(R.id.tv_spec_support).text.toString() })
    }

    @Test
    fun reboundRowsShowTheirOwnItem() {
        val spec = { name: String -> Specs(1, name, listOf(295, 413), listOf(25, 35), listOf(null, null), "", true) }
        // A group with specs lists their names, and one whose specs are null shows the see-more
        // prompt instead.
        val groups = GroupSpecAdapter(activity, R.layout.item_group_spec,
            mutableListOf(Groups("证件", "", listOf(spec("一寸"), spec("二寸"))), Groups("更多场景", "", null)), 1)
        // One holder is bound to both positions, as when a row is recycled; the second bind must
        // replace the first group's names.
        val holder = groups.onCreateViewHolder(FrameLayout(activity), 0)
        val content = holder.itemView.findViewById<TextView>(R.id.tv_group_content)
        groups.onBindViewHolder(holder, 0)
        assertEquals("一寸/二寸/等>", content.text.toString())
        groups.onBindViewHolder(holder, 1)
        assertEquals("点击查看更多>", content.text.toString())

        // A tiny valid PNG, Base64-encoded, so the preview adapter has a real image to decode.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(3, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val image = Base64.encodeToString(png.toByteArray(), Base64.DEFAULT)
        // Created with one image and then given two through replaceData; building the row at
        // position 1 checks the added image can be shown.
        val preview = ImagePreviewAdapter(activity, mutableListOf(image), mutableListOf(3, 4), RecyclerView(activity), 1)
        preview.replaceData(mutableListOf(image, image))
        preview.row(1) // the second image has its bitmap
    }

    @Test
    fun colourButtonsShowColoursWhoseHexHasLeadingZeros() {
        // Lays the colour button out at 40x40 and samples its centre pixel, so the check reads
        // what is actually drawn.
        fun colourOf(row: View) = row.findViewById<View>(R.id.PEB_item_ib_backColor).let {
            it.layout(0, 0, 40, 40)
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).also { b -> it.draw(Canvas(b)) }.getPixel(20, 20)
        }
        // As RGB, 0xFF is 0000FF, pure blue, and 0xFF00 is 00FF00, pure green; both need leading
        // zeros when written as six hex digits.
        assertEquals(Color.BLUE, colourOf(BackdropColorAdapter(activity, listOf(SpecColorBean(0xFF, 0xFF))).row(0)))
        assertEquals(Color.GREEN, colourOf(BackgroundColorAdapter(activity, listOf(SpecColorBean(0xFF00, 0xFF00))).row(0)))
    }
}
