/*
 * Tests EleOrderActivity's order list: three pages, all, unpaid and paid, in a RecyclerView, each
 * holding its own refreshable list fed by the server's orders. Orders are made with newOrder and
 * paid with server.pay, and listed works out from the server's orders and deletedOrders how many
 * rows a page should show. SmartRefreshLayout animates, so waits go through waitFor, which moves
 * the main looper's clock, and a new refresh waits for settled so it is not dropped.
 */
package com.cymezo.OneInchPhoto.ui.activity

import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.StandInTest
import com.cymezo.OneInchPhoto.data.InfoOrderEle
import com.cymezo.OneInchPhoto.data.OrderListInfoEleBean
import com.cymezo.OneInchPhoto.viewModel.OrderViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.shadows.ShadowToast
import com.cymezo.OneInchPhoto.ui.dialog.SaveDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EleOrderActivityTest : StandInTest() {

    private lateinit var a: EleOrderActivity

    private fun open() {
        a = Robolectric.buildActivity(EleOrderActivity::class.java).setup().get()
    }

    /** Waits with the clock running, for SmartRefreshLayout's animations. */
    private fun waitFor(condition: () -> Boolean) =
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); condition() }

    /**
     * Null until that page's holder exists, which needs the page to have been laid out.
     */
    private fun page(i: Int): View? = a.findViewById<RecyclerView>(R.id.rv_page).findViewHolderForAdapterPosition(i)?.itemView

    /**
     * -1 marks a page or list not there yet, so it never equals a count from listed.
     */
    private fun rows(i: Int) = page(i)?.findViewById<RecyclerView>(R.id.rv_order)?.adapter?.itemCount ?: -1

    private fun row(i: Int) = page(i)!!.findViewById<RecyclerView>(R.id.rv_order).findViewHolderForAdapterPosition(0)!!.itemView

    /** The page is loaded and its refresh header has gone back: a new refresh can start. */
    private fun settled(i: Int) = page(i)?.findViewById<SmartRefreshLayout>(R.id.srl_order)?.state == RefreshState.None

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * With paid null it counts every order not deleted; true or false keeps only that order_state,
     * matching the all, paid and unpaid pages.
     */
    private fun listed(paid: Boolean? = null) =
        server.orders.values.count { it["order_id"].asString !in server.deletedOrders && (paid == null || it["order_state"].asBoolean == paid) }

    @Test
    fun threePagesListAllUnpaidAndPaidOrdersAndPullToRefreshReloads() {
        val unpaid = newOrder(1)
        val paid = newOrder(2)
        server.pay(paid)
        open()
        waitFor { rows(0) == listed() }
        // The first row of the all page must be the paid order, the newer of the two.
        assertEquals(paid, row(0).text(R.id.tv_order_id))

        a.findViewById<View>(R.id.tv_unpaid).performClick()
        waitFor { rows(1) == listed(false) }
        assertEquals(unpaid, row(1).text(R.id.tv_order_id))
        assertEquals("未支付", row(1).text(R.id.tv_state))

        a.findViewById<View>(R.id.tv_paid).performClick()
        waitFor { rows(2) == listed(true) && settled(2) }
        assertEquals("已支付", row(2).text(R.id.tv_state))
        // The other order is paid after the page settled; refreshing must bring the paid count up
        // to include it.
        server.pay(unpaid)
        page(2)!!.findViewById<SmartRefreshLayout>(R.id.srl_order).autoRefresh()
        waitFor { rows(2) == listed(true) }
    }

    @Test
    fun deletingTheLastOrderReloadsToTheEmptyView() {
        // Marking every existing order deleted leaves the new order as the only one listed.
        server.deletedOrders.addAll(server.orders.keys)
        val id = newOrder(1)
        open()
        waitFor { rows(0) == 1 && settled(0) }
        val stale = row(0)
        stale.findViewById<View>(R.id.tv_delete).performClick()
        waitFor { page(0)!!.findViewById<View>(R.id.ll_empty).visibility == View.VISIBLE }
        assertEquals(View.GONE, page(0)!!.findViewById<View>(R.id.ll_order).visibility)
        assertTrue(id in server.deletedOrders)
        // This row view was kept from before the delete and its index is past the reloaded empty
        // list, so its save click must open no dialog.
        stale.findViewById<View>(R.id.tv_save).performClick() // its index is past the reloaded list
        assertNull(a.supportFragmentManager.findFragmentByTag("mSaveDialog"))
    }

    @Test
    fun pagesBoundAgainKeepOneObserverEach() {
        open()
        waitFor { settled(0) }
        // Rebinding the pages twice must not add observers, so one error reply gives exactly one
        // toast.
        repeat(2) {
            a.findViewById<RecyclerView>(R.id.rv_page).adapter!!.notifyDataSetChanged()
            waitFor { settled(0) }
        }
        ShadowToast.reset()
        a.getViewModel<OrderViewModel>().orderList.value = OrderListInfoEleBean(500, null, "列表出错")
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun aPaidRowSavesMailsPrintsAndOpensItsDetail() {
        val id = newOrder(1)
        server.pay(id)
        open()
        waitFor { rows(0) > 0 && row(0).text(R.id.tv_order_id) == id }
        row(0).findViewById<View>(R.id.tv_detail).performClick()
        val detail = shadowOf(a).nextStartedActivity
        // The detail screen receives the order itself as the serializable data extra.
        assertEquals(id, (detail.getSerializableExtra("data") as InfoOrderEle).order_id)

        row(0).findViewById<View>(R.id.tv_save).performClick()
        waitFor { a.supportFragmentManager.findFragmentByTag("mSaveDialog")?.view != null }
        val dialog = (a.supportFragmentManager.findFragmentByTag("mSaveDialog") as SaveDialog).requireView()
        dialog.findViewById<View>(R.id.tv_save_album).performClick()
        // Saving to the album writes two files whose names end with the order id and .jpg into the
        // pictures directory.
        waitFor { a.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.list()!!.count { it.endsWith("$id.jpg") } == 2 }
        dialog.findViewById<EditText>(R.id.et_mail).setText("me@example.cn")
        dialog.findViewById<View>(R.id.tv_send_mail).performClick()
        // The server records a mail sent for this order.
        waitFor { server.emails.any { it.first == id } }

        row(0).findViewById<View>(R.id.tv_print).performClick()
        // The print screen starts only after a wait, so it is awaited rather than read at once.
        waitFor { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(ComposingWebPageActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }
}
