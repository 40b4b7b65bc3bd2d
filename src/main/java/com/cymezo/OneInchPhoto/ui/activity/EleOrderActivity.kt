/*
 * Shows the electronic-photo orders as three horizontally paged lists built by EleOrderListAdapter
 * around one OrderViewModel. The tab labels jump to their page, and a save request from an order
 * downloads its photos through the same model.
 */
package com.cymezo.OneInchPhoto.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.adapter.EleOrderListAdapter
import com.cymezo.OneInchPhoto.base.BaseActivity
import com.cymezo.OneInchPhoto.utils.ProgressDialogUtil
import com.cymezo.OneInchPhoto.viewModel.OrderViewModel
import kotlinx.android.synthetic.main.activity_ele_order.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 电子照订单列表：全部、待付款、已付款三页（EleOrderListAdapter 的三项），点标签翻到对应页。
 */
class EleOrderActivity : BaseActivity() {

    private val mModel: OrderViewModel by viewModel()

    override fun getView() = R.layout.activity_ele_order

    override fun initUI() {
        rv_page.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Each swipe stops on a whole page instead of between two.
        PagerSnapHelper().attachToRecyclerView(rv_page)
        val adapter = EleOrderListAdapter(this, R.layout.item_ele_order_page, mutableListOf("全部", "待付款", "已付款"), mModel)
        // 保存电子照：效果图与冲印排版图都下载到应用的图片文件夹
        adapter.onSaveCallback = {
            ProgressDialogUtil.showProgressWithTip(this, "正在保存照片...")
            mModel.downPhoto(ArrayList(it.url + it.url_print.orEmpty()), it.order_id, this)
        }
        rv_page.adapter = adapter
    }

    override fun initEvent() {
        // The tab order matches the adapter's list, so tab i scrolls to page i: 0 all, 1 unpaid, 2
        // paid.
        listOf(tv_all, tv_unpaid, tv_paid).forEachIndexed { i, tab -> tab.setOnClickListener { rv_page.scrollToPosition(i) } }
    }
}
