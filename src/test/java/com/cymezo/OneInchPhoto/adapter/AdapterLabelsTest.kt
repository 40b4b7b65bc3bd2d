package com.cymezo.OneInchPhoto.adapter

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.StandInTest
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

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AdapterLabelsTest : StandInTest() {
    private val activity by lazy { Robolectric.buildActivity(PhotographActivity::class.java).setup().get() }

    private fun <H : RecyclerView.ViewHolder> RecyclerView.Adapter<H>.row(i: Int): View =
        onCreateViewHolder(FrameLayout(activity), 0).also { onBindViewHolder(it, i) }.itemView

    @Test
    fun fileSizeLabelsShowNoLimitEitherBoundOrTheRangeInKb() {
        val sizes = listOf(listOf(null, null), listOf("2048", null), listOf(null, "102400"), listOf("10240", "40960"))
        val specs = sizes.mapIndexed { i, s -> Specs(i, "一寸", listOf(295, 413), listOf(25, 35), s, "", true) }
        val labels = listOf("无要求", "不小于2kb", "不大于100kb", "10～40kb").map { "295x413px · 25x35mm · $it" }
        val specsAdapter = SpecsAdapter(activity, R.layout.item_specs, specs.toMutableList())
        assertEquals(labels, specs.indices.map { specsAdapter.row(it).findViewById<TextView>(R.id.tv_info).text.toString() })
        val photoSpecAdapter = PhotoSpecAdapter(activity, R.layout.item_spec, specs.map { SpecInfo(it) })
        assertEquals(labels, specs.indices.map { photoSpecAdapter.row(it).findViewById<TextView>(R.id.tv_spec_support).text.toString() })
    }

    @Test
    fun colourButtonsShowColoursWhoseHexHasLeadingZeros() {
        fun colourOf(row: View) = row.findViewById<View>(R.id.PEB_item_ib_backColor).let {
            it.layout(0, 0, 40, 40)
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).also { b -> it.draw(Canvas(b)) }.getPixel(20, 20)
        }
        assertEquals(Color.BLUE, colourOf(BackdropColorAdapter(activity, listOf(SpecColorBean(0xFF, 0xFF))).row(0)))
        assertEquals(Color.GREEN, colourOf(BackgroundColorAdapter(activity, listOf(SpecColorBean(0xFF00, 0xFF00))).row(0)))
    }
}
