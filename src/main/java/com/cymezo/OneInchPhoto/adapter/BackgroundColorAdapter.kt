/*
 * Shows SpecColorBean entries as tappable two-color circular swatches and tracks a single selected
 * background. Unlike BackdropColorAdapter, a tap here both notifies OnBackgroundSelectedListener
 * with the tapped button and moves the selection itself, then rebinds all rows. The check icon is
 * shown only on the selected row, and its image is picked by that entry's enc_color.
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

class BackgroundColorAdapter(
    private val context: Context,
    private val backdrops: List<SpecColorBean>
) : RecyclerView.Adapter<BackgroundColorAdapter.ColorViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Starts at 0, so the first entry is checked before any tap or setSelectedPosition call.
     */
    private var selectedPosition = 0
    private val colors = IntArray(2)
    private var listener: OnBackgroundSelectedListener? = null
    private var selectedButton: CircleButton? = null

    inner class ColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var container: RelativeLayout? = itemView.findViewById(R.id.PEB_item_ll_main)
        var colorButton: CircleButton? = itemView.findViewById(R.id.PEB_item_ib_backColor)
        var checkIcon: ImageView? = itemView.findViewById(R.id.iv_circle)
    }

    interface OnBackgroundSelectedListener {
        fun onBackgroundSelected(position: Int, button: CircleButton)
    }

    override fun getItemCount(): Int = backdrops.size

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        holder.colorButton!!.apply {
            setInSrc(0)

            // Left-pads the hex string to six digits because toHexString drops leading zeros; for
            // example 0x0000FF becomes "ff" and then "#0000ff", which Color.parseColor accepts.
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

            // Both parsed colors go through the shared colors buffer, which the next bind
            // overwrites.
            setInCircleColor(*colors)
        }

        if (selectedPosition == position) {
            holder.checkIcon!!.apply {
                visibility = View.VISIBLE
                // The check image depends on an exact match of enc_color against 16777215; any
                // other value uses ic_bacground_check_white.
                if(backdrops[position].enc_color == 16777215){
                    setImageResource(R.mipmap.ic_bacground_check)
                }else{
                    setImageResource(R.mipmap.ic_bacground_check_white)
                }
            }
        } else {
            holder.checkIcon!!.visibility = View.INVISIBLE
        }

        // With no listener set, a tap does nothing, not even move the check. The listener runs
        // before selectedPosition changes, and it receives the position captured at bind time.
        holder.colorButton!!.setOnClickListener {
            if (listener != null) {
                listener!!.onBackgroundSelected(position, holder.colorButton!!)
                selectedPosition = position
                notifyDataSetChanged()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val itemView = inflater.inflate(R.layout.background_back_color_item, parent, false)
        return ColorViewHolder(itemView)
    }

    fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
        notifyDataSetChanged()
    }

    fun setOnBackgroundSelectedListener(listener: OnBackgroundSelectedListener) {
        this.listener = listener
    }
}
