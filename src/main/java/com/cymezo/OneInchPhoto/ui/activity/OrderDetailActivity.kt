/*
 * Shows one order passed in as the "data" intent extra and routes the user to payment, printing,
 * saving or emailing its photos. onCreate casts the extra into mData, loads the preview images,
 * fills the views through initData, then either saves the photos at once or opens the save dialog,
 * and finally builds the extra-photo list. The click handlers set up in initEvent all read mData,
 * so it must hold the order before any of them fire. OrderViewModel work runs behind the shared
 * progress dialog, and the LiveData observers dismiss that dialog when results arrive. The print
 * result opens a web page, using the background index kept in mCurrentSelectPosition.
 */
package com.cymezo.OneInchPhoto.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.adapter.AdapterExtraShowDetail
import com.cymezo.OneInchPhoto.adapter.BackdropColorAdapter
import com.cymezo.OneInchPhoto.base.BaseActivity
import com.cymezo.OneInchPhoto.data.CompositionAdd
import com.cymezo.OneInchPhoto.data.InfoOrderEle
import com.cymezo.OneInchPhoto.data.SpecColorBean
import com.cymezo.OneInchPhoto.ui.dialog.PrintDialog
import com.cymezo.OneInchPhoto.ui.dialog.SaveDialog
import com.cymezo.OneInchPhoto.utils.Logger
import com.cymezo.OneInchPhoto.utils.ProgressDialogUtil
import com.cymezo.OneInchPhoto.utils.setOnNoMultiClick
import com.cymezo.OneInchPhoto.viewModel.OrderViewModel
import kotlinx.android.synthetic.main.activity_order_detail.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The page for order's detail.
 */
class OrderDetailActivity : BaseActivity() {

    private val mModel: OrderViewModel by viewModel()

    /**
     * Drawn to the left of the state text for unpaid orders; initData gives it bounds first,
     * because setCompoundDrawables draws a drawable only within its set bounds.
     */
    private val mNote by lazy { resources.getDrawable(R.mipmap.detailed_icon_note) }

    private lateinit var mData: InfoOrderEle

    private lateinit var printDialog: PrintDialog

    private var mSaveDialog: SaveDialog? = null

    /**
     * The adapter keeps a reference to mBackgroundColor, so initData refills that same list in
     * place and calls notifyDataSetChanged rather than assigning a new list.
     */
    private val mBgAdapter by lazy { BackdropColorAdapter(this, mBackgroundColor) }
    private val mBackgroundColor = ArrayList<SpecColorBean>()

    /**
     * 当前选择的打印规格
     */
    private var mCurrentSelectPosition = 0

    override fun getView() = R.layout.activity_order_detail

    override fun initEvent() {

        initModelObserver()

        setOnNoMultiClick(tv_item_cancel) {
            // order_state true means paid (initData labels it that way), so this button saves
            // photos for paid orders and opens payment for unpaid ones.
            if (mData.order_state) showSaveDialog() else goPay()
        }

        setOnNoMultiClick(tv_item_commit) {
            goPrint()
        }

        setOnNoMultiClick(tv_copy) {
            copyOrderId(mData.order_id)
        }

        iv_share.setOnClickListener { startActivity(Intent(this, CustomerServiceActivity::class.java)) }
    }

    override fun initUI() {
    }

    // ----------------------- 复制的点击事件 -----------------
    private fun copyOrderId(orderId: String) {
        val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val mClipData = ClipData.newPlainText("订单号", orderId)
        cm.setPrimaryClip(mClipData)
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // VibrationEffect exists only from API 26; older devices use the plain duration overload.
        // Both vibrate for 500 ms to confirm the copy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(
                VibrationEffect.createOneShot(
                    500,
                    VibrationEffect.DEFAULT_AMPLITUDE
                )
            )
        } else {
            vibrator.vibrate(500)
        }
        Logger.toastInfo("您的订单号为：$orderId")
    }

    // ----------------------- 让用户开启外存储权限的操作 --------------
    private fun go2System() {
        // Opens this app's system details page, where the user can grant the storage permission by
        // hand.
        val intent = Intent()
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.data = Uri.fromParts("package", packageName, null)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    // ----------------------- 支付与冲印 --------------
    private fun goPay() {
        val intent = Intent(this, PaymentActivity::class.java)
        intent.putExtra("fee", mData.fee)
        intent.putExtra("orderId", mData.order_id)
        // The "Local" value is passed to PaymentActivity as-is under fromWhere.
        intent.putExtra("fromWhere", "Local")
        startActivity(intent)
    }

    private fun goPrint() {
        if (!mData.is_print) {
            Logger.toastWarning("此规格订单不支持冲印！")
            return
        }
        // More than one image URL means several backgrounds, so the user picks one first and that
        // index becomes the back number sent to printPlatform.
        if (mData.url.size > 1) {
            // 多背景时先让用户选择要冲印的背景
            printDialog = PrintDialog.newInstance(mData.url, mData.px_size!! as ArrayList<Int>, 0)
            // Shows the dialog only if this fragment is not already added, visible or being
            // removed, so a second show does not fail.
            if (!printDialog.isAdded && !printDialog.isVisible && !printDialog.isRemoving) {
                printDialog.isCancelable = false
                printDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialogStyles)
                printDialog.show(supportFragmentManager, "printDialog")
                printDialog.setOnSelectListener(object : PrintDialog.OnSelectListener {
                    override fun onSelect(position: Int) {
                        printDialog.dismissDialog()
                        // Stored so the printPlatform observer sends the same back number it
                        // requested.
                        mCurrentSelectPosition = position
                        ProgressDialogUtil.instance.showProgressWithTip(this@OrderDetailActivity, "正在生成冲印订单...")
                        mModel.printPlatform(mData.serial_number, mData.is_fair, position)
                    }
                })
            }
            return
        }
        ProgressDialogUtil.instance.showProgressWithTip(this, "正在生成冲印订单...")
        // With a single background the order's own back_number is used.
        mModel.printPlatform(mData.serial_number, mData.is_fair, mData.back_number)
    }

    // --------------------------- 初始化数据 -------------------------
    /**
     * 用来初始化需要展示的数据
     */
    @SuppressLint("SetTextI18n")
    private fun initData() {
        tv_state.text = mData.spec_name
        // A negative spec_id shows "无", except -2, which shows pixels only; otherwise both sizes
        // show, e.g. px 295,413 and mm 25,35 give "295 x 413px | 25 x 35mm".
        if (mData.spec_id < 0) {
            tv_size.text = "无"
            if (mData.spec_id == -2) tv_size.text =
                String.format("%s x %spx", mData.px_size!![0].toString(), mData.px_size!![1].toString())
        } else tv_size.text = String.format(
            "%s x %spx | %s x %smm",
            mData.px_size!![0].toString(),
            mData.px_size!![1].toString(),
            mData.mm_size!![0].toString(),
            mData.mm_size!![1].toString()
        )
        tv_number.text = mData.order_id
        // create_time is in seconds; multiplying by 1000L yields Long milliseconds for Date
        // without Int overflow.
        tv_time.text = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(mData.create_time * 1000L))
        Logger.debug("fee: ${mData.fee}")
        // fee is in hundredths; 1250 gives "12.50" and 5 gives "0.05", because the remainder is
        // zero-padded to two digits.
        tv_fee.text = String.format(Locale.CHINA, "%s.%02d", (mData.fee / 100).toString(), mData.fee % 100)
        mNote.setBounds(0, 0, mNote.minimumWidth, mNote.minimumHeight)
        if (mData.order_state) {
            tv_detail_state.text = "已付款"
        } else {
            tv_detail_state.apply {
                text = "待付款"
                setTextColor(Color.parseColor("#F79100"))
                setCompoundDrawables(mNote, null, null, null)
                compoundDrawablePadding = 5
            }
        }
        tv_item_cancel.text = if (mData.order_state) "保存电子照" else "去支付"
        // 判断一下是否有 additional composition
        val composition = mData.composition
        // Only the first additional composition is shown, with " || 多背景" added when there are
        // several backgrounds.
        if (composition != null && composition.additional_composition.isNotEmpty()) {
            val add: CompositionAdd = composition.additional_composition[0]
            tv_value_fee.text = if (mData.url.size > 1) {
                add.exp + " || " + "多背景"
            } else add.exp
        } else {
            tv_value_fee.text = if (mData.url.size > 1) {
                "多背景"
            } else {
                "无增值服务"
            }
        }
        rv_pv_bg.adapter = mBgAdapter
        mBackgroundColor.run {
            clear()
            // spec_add_params and its background_color must be non-null here, or the !! throws.
            addAll(mData.spec_add_params!!.background_color!!)
        }
        mBgAdapter.notifyDataSetChanged()

        if (!mData.order_state) {// 如果没有支付的话，就不需要点击刷新了
            tv_item_commit.visibility = View.GONE
        }
    }

    // --------------------------- 初始化Observer ---------------------
    private fun initModelObserver() {
        // Each observer closes the progress dialog opened before sendEmail or downPhoto.
        mModel.sendSuccess.observe(this, Observer { ProgressDialogUtil.instance.dismissDialog() })
        mModel.downSuccess.observe(this, Observer { ProgressDialogUtil.instance.dismissDialog() })
        mModel.printPlatform.observe(this, object : Observer<Uri.Builder> {
            override fun onChanged(it: Uri.Builder?) {
                ProgressDialogUtil.instance.dismissDialog()

                val intent = Intent(this@OrderDetailActivity, ComposingWebPageActivity::class.java)
                // Uri.Builder.toString assembles the built URL, which the web page loads.
                intent.putExtra("url", it.toString())
                intent.putExtra("serial_number", mData.serial_number)
                // Must match the branch taken in goPrint: the chosen index for several
                // backgrounds, the order's own value otherwise.
                if (mData.url.size > 1) {
                    intent.putExtra(
                        "back_number",
                        mCurrentSelectPosition
                    )
                } else intent.putExtra("back_number", mData.back_number)
                intent.putExtra("is_fair", mData.is_fair)

                intent.putExtra("UserAgent", "app/leqiApp")

                startActivity(intent)
            }
        })
    }

    // --------------------------- 初始化点击事件 ----------------------
    /**
     * 点击返回按钮，返回列表页面，并且结束自己
     */
    override fun onBackPressed() {
        // After the default back handling, the order list is opened and this page finished, with
        // the custom transition applied last.
        super.onBackPressed()
        startActivity(Intent(this, EleOrderActivity::class.java))
        finish()
        overridePendingTransition(R.anim.enter, R.anim.edit)
    }

    /**
     * 捕获返回按钮并且返回
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only back is consumed: it is routed through onBackPressed so it reopens the order list.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
            return true
        }
        // Keys other than back keep their default handling.
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 按钮的返回键
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button takes the same path as back, and the item is still passed on to
        // super.
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // True only when the activity is rebuilt from saved state, since onSaveInstanceState
        // writes the flag.
        val isRestart = savedInstanceState != null && savedInstanceState.getBoolean("is_restart")

        Logger.debug("isRestart = $isRestart")
        val data = intent.getSerializableExtra("data")
        val from = intent.getBooleanExtra("fromPay", false)
        // finish() does not stop this method, so with no extra the cast below throws and the empty
        // catch skips the rest of setup.
        if (data == null) finish()
        try {
            mData = data as InfoOrderEle
            // spec_id -2 has no background section to show.
            if (mData.spec_id == -2) tv_bg.visibility = View.GONE
            Glide.with(this).load(mData.url[0]).into(iv_photo)//初始化效果图
            if (mData.is_print) {//初始化效果图
                // When is_print is true, url_print must be non-null and non-empty, as must url at
                // the line above.
                val url = mData.url_print!![0]
                Glide.with(this).load(url).into(iv_photo_print)
            } else {
                iv_photo_print.visibility = View.GONE
                tv_item_commit.visibility = View.GONE
            }

            initData()

            // 支付完毕跳转
            if (from) {
                // Coming back from payment, photos are saved right away, but not again when the
                // activity is recreated after a restore. Otherwise a paid order opens the save
                // dialog.
                if (mData.order_state && !isRestart) saveIdPhoto()
            } else {
                if (mData.order_state) showSaveDialog()
            }

            initRv()

        } catch (e: Exception) {
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Marks the next onCreate as a restore so the automatic save is not repeated.
        outState.putBoolean("is_restart", true)
    }

    //----------------------------- 初始化RV -------------------------------
    private fun initRv() {
        // With no extra images, both the list and its label are hidden.
        if (mData.url_extra == null) {
            rv_extra_show.visibility = View.GONE
            tv_extra.visibility = View.GONE
        } else {
            rv_extra_show.visibility = View.VISIBLE
            val urlExtra = mData.url_extra!!
            Logger.info("sfy:::" + urlExtra.size)
            val mAdapter =
                AdapterExtraShowDetail(this, R.layout.item_extra_show, urlExtra)
            rv_extra_show.adapter = mAdapter

            mAdapter.setOnItemClickListener(object :
                AdapterExtraShowDetail.OnItemClickListener {
                override fun onItemClick(urls: ArrayList<String>) {
                    // 判断是否已支付
                    if (mData.order_state) {
                        // Extra photos download only for paid orders, under the order id.
                        mModel.downPhoto(urls, mData.order_id, this@OrderDetailActivity)
                    } else {
                        Logger.toastInfo("请先支付订单！")
                    }
                }

            })

        }
    }

    //----------------------------- 下面是初始化Dialog的点击事件 -------------------------
    /**
     * 这是分享和保存里面的保存按钮的逻辑
     */
    private fun savePhoto() {
        // Collects the electronic photo URLs plus the print layout URLs when the order can be
        // printed, so every image is downloaded in one call.
        val url = ArrayList<String>().apply {
            addAll(mData.url)
            if (mData.is_print) addAll(mData.url_print!!)
        }
        Logger.debug("sfy::" + mData.is_print + "::" + url.size)
        ProgressDialogUtil.instance.showProgressWithTip(this, "正在保存照片...")
        // downSuccess fires when this finishes and closes the progress dialog shown above.
        mModel.downPhoto(url, mData.order_id, this)
    }
    // --------------------------  下面是动态权限申请 ---------------------------------------

    /**
     * 当用户选择保存电子照的时候，调用的逻辑。
     */
    private fun showSaveDialog() {
        // The save dialog needs the extraction code, so without it only a toast is shown.
        if (null == mData.extraction_code) {
            Logger.toastNormal("提取码获取异常，请回订单页面重试！")
            return
        }
        // Also passes whether extra images exist and whether spec_id is at least 1000.
        mSaveDialog = SaveDialog.newInstance(
            mData.extraction_code!!,
            mData.url_extra != null, mData.spec_id >= 1000
        )
        mSaveDialog!!.run {
            // The same add/visible/removing guard as the print dialog prevents a double show.
            if (!isAdded && !isVisible && !isRemoving) {
                setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialogStyles)
                show(this@OrderDetailActivity.supportFragmentManager, "mSaveDialog")
                // 取消、直接保存按钮、保存邮箱按钮
                setOnSaveListener(object : SaveDialog.OnSaveListener {
                    override fun onCancelClick() {
                        mSaveDialog!!.dismissDialog()
                    }

                    override fun onSavePhotoClick() {
                        saveIdPhoto()
                    }

                    override fun onSureClick(mail: String, mailName: String, fileName: String, content: String) {
                        // 这时候的传进来的参数就是我们已经封装好的数据
                        ProgressDialogUtil.instance.showProgressWithTip(this@OrderDetailActivity, "正在发送邮件...")
                        // The dialog has already packed the mail fields; the sendSuccess observer
                        // closes the progress dialog.
                        mModel.sendEmail(mData.order_id, mail, mailName, fileName, content)
                    }
                })
            }
        }
    }

    /**
     * 用于保存电子照内的点击事件
     */
    fun saveIdPhoto() {
        // With write permission the photos are saved at once; otherwise a prompt explains the need
        // and then asks for read and write storage together.
        if (haveWritePermission()) savePhoto()
        else {
            showPermissionDialog(Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                val permissions = arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                // Request code 103 tags this request in the permission result callback.
                ActivityCompat.requestPermissions(this@OrderDetailActivity, permissions, 103)
            }
        }
    }

}
