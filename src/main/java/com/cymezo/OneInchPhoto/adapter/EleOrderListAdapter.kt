/*
 * Backs a set of order pages: each item string is one page, and position 0, 1 or 2 decides whether
 * that page follows the view model's all, unpaid or paid order list. convert gives each page a
 * fresh AdapterEleOrder over a page-local list and wires pull-to-refresh to
 * getOrderListState(position). It attaches lifecycle observers through observePage, so a holder's
 * earlier observers are detached when it is rebound or recycled. Row clicks either go to the view
 * model (delete, email, print) or open OrderDetailActivity. Results come back through LiveData
 * observers, which dismiss the progress dialog and then toast or navigate. Print stores its item's
 * serial number, fair flag and back number in adapter fields, and the printPlatform observer reads
 * them later, so those fields must be written before printPlatform is called.
 */
package com.cymezo.OneInchPhoto.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.base.BaseRecyclerAdapter
import com.cymezo.OneInchPhoto.base.BaseViewHolder
import com.cymezo.OneInchPhoto.data.BaseCode
import com.cymezo.OneInchPhoto.data.Constants
import com.cymezo.OneInchPhoto.data.InfoOrderEle
import com.cymezo.OneInchPhoto.data.ORDER_REQUESTCODE
import com.cymezo.OneInchPhoto.data.OrderListInfoEleBean
import com.cymezo.OneInchPhoto.ui.activity.ComposingWebPageActivity
import com.cymezo.OneInchPhoto.ui.activity.EleOrderActivity
import com.cymezo.OneInchPhoto.ui.activity.OrderDetailActivity
import com.cymezo.OneInchPhoto.ui.dialog.SaveDialog
import com.cymezo.OneInchPhoto.utils.Logger
import com.cymezo.OneInchPhoto.utils.ProgressDialogUtil
import com.cymezo.OneInchPhoto.viewModel.OrderViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * The item strings only set how many pages there are; convert never reads item and keys every
 * choice on position.
 */
class EleOrderListAdapter constructor(
    context: Context,
    layoutId: Int,
    data: MutableList<String>,
    model: OrderViewModel
) :
    BaseRecyclerAdapter<String>(context, layoutId, data) {
    /**
     * The context must be an EleOrderActivity, or the cast throws at construction; that activity
     * owns the lifecycle of every observer here and launches every intent.
     */
    private val activity: EleOrderActivity = context as EleOrderActivity
    private val viewModel = model
    /**
     * One field shared by all pages. Each save click replaces it with a new dialog, and the dialog
     * listeners reach it through this field, so they always act on the latest dialog.
     */
    private lateinit var mSaveDialog: SaveDialog
    
    /**
     * Receives the clicked order when the save dialog's save action fires; while this is null,
     * that action does nothing.
     */
    var onSaveCallback: ((InfoOrderEle) -> Unit)? = null

    /**
     * serialNumber, isFair and backNumber are written by onPrintClick just before printPlatform is
     * requested and are read when the result arrives. With two prints in flight, the page that
     * opens carries whichever click wrote last.
     */
    private var serialNumber = ""
    private var isFair = true
    private var backNumber = 0

    /** What each page holder's last bind observes, removed when the holder is bound again or recycled. */
    private val pageObservers = HashMap<BaseViewHolder, MutableList<() -> Unit>>()

    /**
     * Runs and drops the removal closures of a recycled holder, so its page stops receiving list
     * and delete emissions until it is bound again.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        pageObservers.remove(holder)?.forEach { it() }
    }

    /**
     * Observers live as long as the activity. The per-holder removal closure is what lets convert
     * and onViewRecycled detach them; without it, each rebind would add another observer and one
     * emission would update several stale pages.
     */
    private fun <T> observePage(holder: BaseViewHolder, data: LiveData<T>, observer: Observer<T>) {
        data.observe(activity, observer)
        pageObservers.getOrPut(holder) { mutableListOf() }.add { data.removeObserver(observer) }
    }
    
    init {
        // Registered once per adapter. Dismisses the progress shown by onPrintClick, then opens
        // the web page with the result's string form as url plus the values onPrintClick saved.
        viewModel.printPlatform.observe(activity, {
            ProgressDialogUtil.dismissDialog()

            val i = Intent(activity, ComposingWebPageActivity::class.java)
            i.putExtra("url", it.toString())
            i.putExtra("serial_number", serialNumber)
            i.putExtra("back_number", backNumber)
            i.putExtra("is_fair", isFair)
            i.putExtra("UserAgent", "app/exampleApp")
            activity.startActivity(i)
        })
        // Single shared instances, registered once here; each dismisses the progress dialog before
        // toasting.
        viewModel.sendSuccess.observe(activity, MailSentObserver.instance)
        viewModel.downSuccess.observe(activity, CertSavedObserver.instance)
    }

    /**
     * Rebinding first detaches what this holder observed for its previous page. For example, a
     * holder moved from page 0 to page 2 stops following orderList before it starts following
     * paidOrderList. list is new on each bind and is shared by the row adapter, the page observer
     * and the click handlers below.
     */
    override fun convert(holder: BaseViewHolder, position: Int, item: String) {
        pageObservers.remove(holder)?.forEach { it() }
        val list = mutableListOf<InfoOrderEle>()
        val recycler = holder.findView<RecyclerView>(R.id.rv_order)
        val refreshLayout = holder.findView<SmartRefreshLayout>(R.id.srl_order)
        val emptyLayout = holder.findView<LinearLayout>(R.id.ll_empty)
        val orderLayout = holder.findView<LinearLayout>(R.id.ll_order)
        val take = holder.findView<Button>(R.id.bt_take)
        val adapter = AdapterEleOrder(activity, R.layout.item_ele_order, list)

        take.setOnClickListener {
            activity.onBackPressed()
        }

        recycler.adapter = adapter

        // A refresh asks the view model for this page's list; the reply reaches the page only
        // through the observer registered below.
        refreshLayout.setOnRefreshListener {
            viewModel.getOrderListState(position)
        }

        when (position) {
            0 -> {
                observePage(holder, viewModel.orderList, AllOrdersObserver(refreshLayout, list, emptyLayout, orderLayout, adapter))
            }
            1 -> {
                observePage(
                    holder, viewModel.unpaidOrderList, PendingOrdersObserver(refreshLayout, list, emptyLayout, orderLayout, adapter))
            }
            2 -> {
                observePage(
                    holder, viewModel.paidOrderList, PaidOrdersObserver(refreshLayout, list, emptyLayout, orderLayout, adapter)
                )
            }
        }
        // Any delete emission refreshes this page, whatever its value. Every bound page has its
        // own observer, so one delete reloads all bound pages.
        observePage(holder, viewModel.delSuccess, RefreshObserver(refreshLayout))
        // Starts the first load through the refresh listener. If the LiveData already holds a
        // value, LiveData also hands it to the new observer once the activity is started, so an
        // earlier list may show until the reply arrives.
        refreshLayout.autoRefresh()

        adapter.setOnOrderClickListener(object : AdapterEleOrder.OnOrderClickListener {
            override fun onDeleteClick(position: Int) {
                // A row index at or past the list's end comes from before a reload shrank the
                // list, so it is dropped instead of throwing.
                if (position >= list.size) return
                viewModel.delOrder(list[position].order_id)
            }

            override fun onDetailClick(item: InfoOrderEle) {
                val i = Intent(activity, OrderDetailActivity::class.java)
                // The whole order is sent as the extra, so InfoOrderEle must be a type putExtra
                // accepts; the result returns to the activity under ORDER_REQUESTCODE.
                i.putExtra("data", item)
                i.putExtra("fromPay", false)
                activity.startActivityForResult(i, ORDER_REQUESTCODE)
            }

            override fun onSaveClick(position: Int) {
                // As with delete, an index from before a reload is ignored.
                if (position >= list.size) return
                val data = list[position]
                // extraction_code must be non-null, or this throws. The two flags are whether
                // url_extra is present and whether spec_id is at least 1000: spec_id 999 gives
                // false and 1000 gives true.
                mSaveDialog =
                    SaveDialog.newInstance(data.extraction_code!!, data.url_extra != null, data.spec_id >= 1000)
                // Listeners are attached after show, to the dialog just created.
                if (!mSaveDialog.isAdded && !mSaveDialog.isVisible && !mSaveDialog.isRemoving) {
                    mSaveDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialogStyles)
                    mSaveDialog.show(activity.supportFragmentManager, "mSaveDialog")
                    mSaveDialog.setOnDialogClickListener(object : SaveDialog.OnDialogClickListener {
                        override fun onClose() {
                            mSaveDialog.dismissDialog()
                        }

                        override fun onSave() {
                            onSaveCallback?.invoke(data)
                        }

                        override fun onSendEmail(mail: String, mailName: String, fileName: String, content: String) {
                            // MailSentObserver dismisses this progress when sendSuccess emits.
                            ProgressDialogUtil.showProgressWithTip(activity, "正在发送邮件...")
                            viewModel.sendEmail(data.order_id, mail, mailName, fileName, content)
                        }
                    })
                }
            }

            override fun onPrintClick(item: InfoOrderEle, backNumber: Int) {
                // The fields are set before the request because the printPlatform observer reads
                // them to build the intent.
                ProgressDialogUtil.showProgressWithTip(activity, "正在生成冲印订单...")
                serialNumber = item.serial_number
                isFair = item.is_fair
                // Qualified because the parameter backNumber shadows the field.
                this@EleOrderListAdapter.backNumber = backNumber
                viewModel.printPlatform(item.serial_number, item.is_fair, backNumber)
            }
        })
    }

    /**
     * The pending, paid and all-orders pages share the same handling, each on its own LiveData.
     * The spinner stops first; on HTTP_SUCCESS the page list is replaced with
     * order_list_final_ordered. An empty result shows the empty layout and hides the order layout,
     * and notify still runs so the old rows disappear. Any other code keeps the old rows and
     * toasts error, or an empty message when error is null.
     */
    private class PendingOrdersObserver constructor(
        private val refreshLayout: SmartRefreshLayout,
        private val list: MutableList<InfoOrderEle>,
        private val emptyLayout: LinearLayout,
        private val orderLayout: LinearLayout,
        private val adapterEleOrder: AdapterEleOrder
    ) : Observer<OrderListInfoEleBean> {
        /**
         * A null value or a null order_list_final_ordered throws through !!.
         */
        override fun onChanged(it: OrderListInfoEleBean?) {
            refreshLayout.finishRefresh()
            if (it!!.code == Constants.HTTP_SUCCESS) {
                list.clear()
                if (it.order_list_final_ordered!!.isEmpty()) {
                    emptyLayout.visibility = View.VISIBLE
                    orderLayout.visibility = View.GONE
                } else {
                    emptyLayout.visibility = View.GONE
                    orderLayout.visibility = View.VISIBLE
                    list.addAll(it.order_list_final_ordered!!)
                }
                adapterEleOrder.notifyDataSetChanged()
            } else {
                Logger.toastNormal(it.error ?: "")
            }
        }
    }

    /**
     * Same handling as PendingOrdersObserver, bound to paidOrderList.
     */
    private class PaidOrdersObserver constructor(
        private val refreshLayout: SmartRefreshLayout,
        private val list: MutableList<InfoOrderEle>,
        private val emptyLayout: LinearLayout,
        private val orderLayout: LinearLayout,
        private val adapterEleOrder: AdapterEleOrder
    ) : Observer<OrderListInfoEleBean> {
        override fun onChanged(it: OrderListInfoEleBean?) {
            refreshLayout.finishRefresh()
            if (it!!.code == Constants.HTTP_SUCCESS) {
                list.clear()
                if (it.order_list_final_ordered!!.isEmpty()) {
                    emptyLayout.visibility = View.VISIBLE
                    orderLayout.visibility = View.GONE
                } else {
                    emptyLayout.visibility = View.GONE
                    orderLayout.visibility = View.VISIBLE
                    list.addAll(it.order_list_final_ordered!!)
                }
                adapterEleOrder.notifyDataSetChanged()
            } else {
                Logger.toastNormal(it.error ?: "")
            }
        }
    }

    /**
     * Same handling as PendingOrdersObserver, bound to orderList.
     */
    private class AllOrdersObserver constructor(
        private val refreshLayout: SmartRefreshLayout,
        private val list: MutableList<InfoOrderEle>,
        private val emptyLayout: LinearLayout,
        private val orderLayout: LinearLayout,
        private val adapterEleOrder: AdapterEleOrder
    ) : Observer<OrderListInfoEleBean> {
        override fun onChanged(it: OrderListInfoEleBean?) {
            refreshLayout.finishRefresh()
            if (it!!.code == Constants.HTTP_SUCCESS) {
                list.clear()
                if (it.order_list_final_ordered!!.isEmpty()) {
                    emptyLayout.visibility = View.VISIBLE
                    orderLayout.visibility = View.GONE
                } else {
                    emptyLayout.visibility = View.GONE
                    orderLayout.visibility = View.VISIBLE
                    list.addAll(it.order_list_final_ordered!!)
                }
                adapterEleOrder.notifyDataSetChanged()
            } else {
                Logger.toastNormal(it.error ?: "")
            }
        }
    }

    /**
     * The emitted value is ignored; autoRefresh reruns this page's refresh listener, which reloads
     * the page's list.
     */
    private class RefreshObserver constructor(private val refreshLayout: SmartRefreshLayout) : Observer<Boolean> {
        override fun onChanged(it: Boolean?) {
            refreshLayout.autoRefresh()
        }
    }

    private class MailSentObserver : Observer<BaseCode> {
        override fun onChanged(it: BaseCode?) {
            ProgressDialogUtil.dismissDialog()
            // A failed send appends error to the message; a null error appears as the text null.
            if (it!!.code == Constants.HTTP_SUCCESS) {
                Logger.toastWarning("发送邮箱成功！")
            } else {
                Logger.toastNormal("发送邮箱失败，${it.error}")
            }
        }

        companion object {
            val instance = MailSentObserver()
        }
    }

    private class CertSavedObserver : Observer<Boolean> {
        /**
         * The parameter is non-null. false only dismisses the progress dialog; true also toasts
         * where the photo was saved.
         */
        override fun onChanged(it: Boolean) {
            ProgressDialogUtil.dismissDialog()
            if (it) {
                Logger.toastWarning("证件照已保存在「一寸照片生成器」的文件夹，请查收！")
            }
        }

        companion object {
            val instance = CertSavedObserver()
        }
    }
}
