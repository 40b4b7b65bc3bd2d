/*
 * Binds a list of SpecColorBean entries to circular color swatches in a RecyclerView, each swatch
 * drawn from the pair start_color and enc_color. The adapter keeps one selected index, marked by a
 * check icon. Taps are reported through OnColorSelectedListener, but the adapter does not move the
 * selection itself, so the caller must hand the index back through setSelectedPosition, which
 * rebinds every row.
 */
package com.cymezo.OneInchPhoto.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.data.SpecColorBean
import com.cymezo.OneInchPhoto.ui.view.CircleButton

class BackdropColorAdapter(
    context: Context,
    private val backdrops: List<SpecColorBean>
) : RecyclerView.Adapter<BackdropColorAdapter.ColorViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Index of the checked row; it starts at 0, so the first swatch shows the check until the
     * index is changed.
     */
    private var selectedPosition = 0
    /**
     * Scratch buffer shared by every bind, holding the two parsed colors just before they are
     * passed to the swatch.
     */
    private val colors = IntArray(2)
    private var listener: OnColorSelectedListener? = null

    inner class ColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var container: RelativeLayout? = itemView.findViewById(R.id.PEB_item_ll_main)
        var colorButton: CircleButton? = itemView.findViewById(R.id.PEB_item_ib_backColor)
        var checkContainer: RelativeLayout? = itemView.findViewById(R.id.rl_circle)
        var checkIcon: ImageView? = itemView.findViewById(R.id.iv_circle)
    }

    interface OnColorSelectedListener {
        fun onColorSelected(position: Int)
    }

    override fun getItemCount(): Int = backdrops.size

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        holder.checkIcon?.visibility = if (position == selectedPosition) View.VISIBLE else View.INVISIBLE
        // The lambda captures the position at bind time and only informs the listener; the check
        // icon stays where it is until setSelectedPosition is called.
        holder.itemView.setOnClickListener { listener?.onColorSelected(position) }
        holder.colorButton!!.apply {
            setInSrc(0)
            // toHexString drops leading zeros, so the value is left-padded to six digits: 0x00FF00
            // gives "ff00", which becomes "#00ff00". Values with more than six hex digits are
            // appended without padding.
            val color1 = Integer.toHexString((backdrops[position].start_color)) // HEX format
            val color1Text = buildString {
                append("#")
                if (color1.length < 6) {
                    val len = 6 - color1.length
                    repeat(len) { append("0") }
                }
                append(color1)
            }

            var color2 = Integer.toHexString((backdrops[position].enc_color)) // HEX format
            val color2Text = buildString {
                append("#")
                if (color2.length < 6) {
                    val len = 6 - color2.length
                    repeat(len) { append("0") }
                }
                append(color2)
            }

            // Remove white space characters
            val colorText1 = color1Text.trim { it <= ' ' }
            val colorText2 = color2Text.trim { it <= ' ' }

            colors[0] = Color.parseColor(colorText1)
            colors[1] = Color.parseColor(colorText2)
            setInCircleColor(*colors)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val itemView = inflater.inflate(R.layout.preview_back_color_item, parent, false)
        return ColorViewHolder(itemView)
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // Every row is rebound so the old row hides its check icon and the new row shows it.
        notifyDataSetChanged()
    }

    fun setOnColorSelectedListener(listener: OnColorSelectedListener) {
        this.listener = listener
    }
}
