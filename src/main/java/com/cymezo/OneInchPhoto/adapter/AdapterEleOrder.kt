/*
 * Fills one row of the electronic-order list from an InfoOrderEle and sends the row's button taps
 * to one listener. The host sets that listener with setOnOrderClickListener. Until it does, the
 * safe calls drop every tap. Each bind sets all texts and both button visibilities again, so a
 * recycled row keeps nothing from the order it showed before.
 */
package com.cymezo.OneInchPhoto.adapter

import android.view.View
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.base.BaseRecyclerAdapter
import com.cymezo.OneInchPhoto.base.BaseViewHolder
import com.cymezo.OneInchPhoto.data.InfoOrderEle
import com.cymezo.OneInchPhoto.ui.activity.EleOrderActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 电子照订单列表的一行：订单号、规格、时间、金额、支付状态与效果图，以及删除、详情、保存、冲印按钮。
 * 保存只对已支付订单显示，冲印只对已支付且支持冲印的订单显示。
 */
class AdapterEleOrder(activity: EleOrderActivity, layoutId: Int, data: MutableList<InfoOrderEle>) :
    BaseRecyclerAdapter<InfoOrderEle>(activity, layoutId, data) {

    /**
     * Callbacks the host screen implements. Delete and save pass the bound adapter position, while
     * detail and print pass the order itself.
     */
    interface OnOrderClickListener {
        fun onDeleteClick(position: Int)
        fun onDetailClick(item: InfoOrderEle)
        fun onSaveClick(position: Int)
        fun onPrintClick(item: InfoOrderEle, backNumber: Int)
    }

    /**
     * Stays null until setOnOrderClickListener is called, and taps before then do nothing.
     */
    private var onOrderClickListener: OnOrderClickListener? = null

    fun setOnOrderClickListener(listener: OnOrderClickListener) {
        onOrderClickListener = listener
    }

    override fun convert(holder: BaseViewHolder, position: Int, item: InfoOrderEle) {
        holder.setText(R.id.tv_order_id, item.order_id)
        holder.setText(R.id.tv_spec_name, item.spec_name ?: "")
        // create_time is in seconds and Date wants milliseconds, so 5 seconds becomes 5000 ms
        // before formatting in the China locale.
        holder.setText(R.id.tv_time, SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(item.create_time * 1000L)))
        // fee is in fen: 1250 gives "￥12.50".
        holder.setText(R.id.tv_fee, String.format(Locale.CHINA, "￥%s.%02d", item.fee / 100, item.fee % 100))
        holder.setText(R.id.tv_state, if (item.order_state) "已支付" else "未支付")
        // Only the first effect image is loaded. With an empty url list the image view is left
        // untouched.
        if (item.url.isNotEmpty()) holder.loadImage(R.id.iv_photo, item.url[0])

        // Both branches are set on every bind because rows are reused for other orders.
        holder.findView<View>(R.id.tv_save).visibility = if (item.order_state) View.VISIBLE else View.GONE
        holder.findView<View>(R.id.tv_print).visibility = if (item.order_state && item.is_print) View.VISIBLE else View.GONE

        // The position is the one captured at bind time, not looked up at tap time.
        holder.findView<View>(R.id.tv_delete).setOnClickListener { onOrderClickListener?.onDeleteClick(position) }
        holder.findView<View>(R.id.tv_detail).setOnClickListener { onOrderClickListener?.onDetailClick(item) }
        holder.findView<View>(R.id.tv_save).setOnClickListener { onOrderClickListener?.onSaveClick(position) }
        // The listener sends this number as the background to print, as the order detail page
        // does with back_number.
        holder.findView<View>(R.id.tv_print).setOnClickListener { onOrderClickListener?.onPrintClick(item, item.back_number) }
    }
}
