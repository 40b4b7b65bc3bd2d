package com.cymezo.OneInchPhoto.base

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Description: 统一的RecyclerView适配器: inflates layoutId for every item of data and lets
 * subclasses bind it in convert(); a click on an item reaches the OnItemClickListener.
 */
abstract class BaseRecyclerAdapter<T>(
    protected val mContext: Context,
    private val layoutId: Int,
    private val data: List<T>
) : RecyclerView.Adapter<BaseViewHolder>() {

    private var onItemClickListener: OnItemClickListener<T>? = null

    abstract fun convert(holder: BaseViewHolder, position: Int, item: T)

    fun setOnItemClickListener(listener: OnItemClickListener<T>) {
        onItemClickListener = listener
    }

    /**
     * attachToRoot is false because RecyclerView attaches the view itself; parent only supplies
     * the layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        BaseViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false))

    /**
     * data is read as given, so a change to the backing list shows only after the caller notifies
     * the adapter.
     */
    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]
        // Rebound on every bind; position and item are those of this bind, and the listener is
        // looked up at click time.
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(it, position, item) }
        convert(holder, position, item)
    }
}
