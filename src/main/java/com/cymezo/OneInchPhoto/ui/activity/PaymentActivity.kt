/*
 * Runs checkout for one photo order: it reads the order context from the launching intent, shows
 * the price in cents as yuan, and pays through Alipay or WeChat. The pay button goes through
 * generateOrders, which either creates or confirms an order through PayViewModel or, when an order
 * id already exists, queries its state. The LiveData observers registered in initModelObserve
 * carry the flow on. An unpaid state leads to a request for SDK parameters and then the SDK
 * launch, and a reported success leads to a second state query, an order-info request and the
 * detail page. WeChat results come back as a local broadcast handled by WechatPayReceiver, while
 * Alipay runs on an IO thread. The mutable fields orderId, isPay, textChange, aliSelected and
 * lastPayTime decide which branch each callback takes.
 */
package com.cymezo.OneInchPhoto.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.ToastUtils
import com.cymezo.OneInchPhoto.AppConfig
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.base.BaseActivity
import com.cymezo.OneInchPhoto.data.AliPayBean
import com.cymezo.OneInchPhoto.data.ConfirmElectronicOrderBean
import com.cymezo.OneInchPhoto.data.Constants
import com.cymezo.OneInchPhoto.data.CropBean
import com.cymezo.OneInchPhoto.data.OrderInfoEleBean
import com.cymezo.OneInchPhoto.data.OrderStateEleBean
import com.cymezo.OneInchPhoto.data.WechatPayBean
import com.cymezo.OneInchPhoto.data.WechatPayResult
import com.cymezo.OneInchPhoto.utils.InputMaskTransformation
import com.cymezo.OneInchPhoto.utils.Logger
import com.cymezo.OneInchPhoto.utils.ProgressDialogUtil
import com.cymezo.OneInchPhoto.viewModel.PayViewModel
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Locale

class PaymentActivity : BaseActivity() {
    companion object {
        /**
         * Action that WechatPayReceiver is registered under in initEvent; a sender must use the
         * same string and put an int "code" extra on the intent.
         */
        const val WECHAT_PAYMENT_ACTION = "wechat_payment_action"
        const val PAY_ICON_NORMAL = R.mipmap.pay_icon_normal
        const val PAY_ICON_SELECTED = R.mipmap.pay_icon_selected
    }

    /**
     * Kept so that onDestroy can unregister the same instance that initEvent registered.
     */
    private var wechatPayReceiver: WechatPayReceiver? = null

    private val mModel: PayViewModel by viewModel()

    /**
     * Read by the order-state observer to choose between aliPay and wechatPay; it starts true,
     * which matches the icons set in initUI.
     */
    private var aliSelected = true         //支付宝支付是否被选中
    /**
     * Once true, generateOrders skips order creation and calls payment() directly; it is set for
     * "Local" launches, for intents that carry an order id, and after a successful confirm.
     */
    private var isPay: Boolean = false
    /**
     * True while the discount field is non-empty, as kept by the TextWatcher; displayContinueToPay
     * resets it.
     */
    private var textChange: Boolean = false
    private var noNeedToPay: Boolean = false
    /**
     * Set when the pay button is pressed; back and home then open EleOrderActivity before this
     * screen finishes.
     */
    private var confirmationStatus: Boolean = false
    /**
     * Time in milliseconds of the last Alipay or WeChat request; unpaid state replies within 2000
     * ms of it do not launch another request.
     */
    private var lastPayTime: Long = 0
    /**
     * Comes from the intent, or is set by the confirm and crop observers; payment, aliPay,
     * wechatPay and startTargetActivity all dereference it with !!, so it must be set before they
     * run.
     */
    private var orderId: String? = null
    private var serialNumber: String? = null
    private var backNumber : Int = 0
    private var fromWhere: String? = null
    /**
     * Price in cents from the "fee" extra; showPrice splits it into yuan and cents.
     */
    private var fee: Int = 0
    private var specId: Int = 0
    private var isOn: Boolean = true
    private var changeClothes: Boolean = false
    private var targetWidth: Int = 0
    private var targetHeight: Int = 0
    private var targetMinSize: String? = null
    private var targetMaxSize: String? = null
    private var dpi: Int = 0
    private var key = ""
    private var mShareCode: String = ""


    /**
     * Swaps the pay button for the detail button; confirmOrder uses it when a payment succeeds but
     * there is no order id to query.
     */
    private fun payDown() {
        val payBtn = findViewById<Button>(R.id.btn_payment_pay)
        payBtn.visibility = View.GONE

        val detailBtn = findViewById<Button>(R.id.payment_see_detail_btn)
        detailBtn.visibility = View.VISIBLE
    }

    /**
     * The toast is posted to the UI thread because this is also called from the Alipay callbacks,
     * which run on an IO-scheduler thread.
     */
    private fun onPayError(message: String) {
        this.runOnUiThread { Logger.toastNormal(message) }
        dismissProgressDialog()
    }

    /**
     * Starts the payment chain with a state query flagged 0; the orderStateData observer then
     * either launches a payment SDK or, if the order is already paid, moves on to the order
     * details.
     */
    private fun payment() {
        showProgressDialog()
        mModel.queryOrderState(orderId!!, 0)
    }

    /**
     * 选择支付宝支付
     */
    private fun selectAli() {
        aliSelected = true
        displayAliPay()
    }

    /**
     * 展示支付宝支付图标
     */
    private fun displayAliPay() {
        findViewById<CheckBox>(R.id.pay_checkbox_alipay).setBackgroundResource(PAY_ICON_SELECTED)
        findViewById<CheckBox>(R.id.pay_checkbox_wechat).setBackgroundResource(PAY_ICON_NORMAL)
    }

    /**
     * 选择微信支付
     */
    private fun selectWechat() {
        aliSelected = false
        displayWechat()
    }

    /**
     * 展示微信支付图标
     */
    private fun displayWechat() {
        findViewById<CheckBox>(R.id.pay_checkbox_alipay).setBackgroundResource(PAY_ICON_NORMAL)
        findViewById<CheckBox>(R.id.pay_checkbox_wechat).setBackgroundResource(PAY_ICON_SELECTED)
    }

    private fun setProgressDialogText(tip: String) {
        ProgressDialogUtil.showProgressWithTip(this, tip)
    }

    /**
     * 设置折扣编辑框的文字
     */
    private fun showDiscountText(discountText: String) {
        val discount = findViewById<EditText>(R.id.payment_discount_edit_view)
        discount.setText(discountText)
    }

    /**
     * 显示价格（以分为单位）
     */
    private fun showPrice(price: Int) {
        Logger.debug("fee: $price")
        val rootWord = findViewById<TextView>(R.id.payment_root_word)
        // Integer division and remainder split cents, so 1990 shows "19" and ".90", and 5 shows
        // "0" and ".05".
        rootWord.text = (price / 100).toString()
        val suffix = findViewById<TextView>(R.id.payment_suffix)
        suffix.text = String.format(Locale.CHINA, ".%02d", price % 100)
    }

    /**
     * Only requests the order info; the orderInfoData observer opens the next screen. The dialog
     * is dismissed here, before that reply arrives.
     */
    private fun startTargetActivity() {
        mModel.requestOrderInfo(orderId!!)
        dismissProgressDialog()
    }

    /**
     * 显示带进度条的弹窗
     */
    private fun showProgressDialog() {
        ProgressDialogUtil.showProgress(this)
    }

    private fun dismissProgressDialog() {
        ProgressDialogUtil.dismissDialog()
    }

    private fun textIsChange(): Boolean {
        return textChange
    }

    private fun wechatPay() {
        // The reply arrives in the wechatPayOrderData observer, which launches WeChat.
        mModel.requestWechatPay(orderId!!)
    }

    /**
     * 显示单号
     */
    private fun showSerialNumber(serialNumber: String) {
        val serialNumberView = findViewById<TextView>(R.id.payment_serial_number)
        serialNumberView.text = serialNumber
    }

    /**
     * 隐藏折扣码布局
     */
    private fun hideIfFromContinuePage() {
        val discountLayout = findViewById<RelativeLayout>(R.id.payment_discount_root_layout)
        discountLayout.visibility = View.GONE
    }

    /**
     * 显示已经修改过折扣的金额
     */
    private fun displayContinueToPay(actualPaidPrice: Int, preferentialPrice: Int) {
        // Clearing textChange stops the editor's Done action from sending the same discount again;
        // the order is already confirmed, and the relabelled button pays through the isPay path.
        textChange = false
        val btn = findViewById<Button>(R.id.btn_payment_pay)
        btn.text = "继续支付"

        val edit = findViewById<EditText>(R.id.payment_discount_edit_view)
        edit.visibility = View.GONE

        val discountAmount = findViewById<RelativeLayout>(R.id.payment_discount_layout)
        discountAmount.visibility = View.VISIBLE

        val layout = findViewById<LinearLayout>(R.id.payment_should_pay_layout)
        layout.visibility = View.VISIBLE

        val discountRootWord = findViewById<TextView>(R.id.payment_discount_root_word)
        // Example: preferentialPrice 2050 shows "20." and "50".
        discountRootWord.text = String.format(Locale.getDefault(), "%d.", preferentialPrice / 100)
        val discountSuffix = findViewById<TextView>(R.id.payment_discount_suffix)
        discountSuffix.text = String.format(Locale.getDefault(), "%02d", preferentialPrice % 100)

        // A zero or negative amount due is shown as 0.00; for example, actualPaidPrice -50 shows
        // "0." and "00".
        val shouldPay = if (actualPaidPrice <= 0) {
            0
        } else {
            actualPaidPrice
        }

        val shouldPayRootWord = findViewById<TextView>(R.id.payment_should_pay_root_word)
        shouldPayRootWord.text = String.format(Locale.getDefault(), "%d.", shouldPay / 100)
        val shouldPaySuffix = findViewById<TextView>(R.id.payment_should_pay_suffix)
        shouldPaySuffix.text = String.format(Locale.CHINA, "%02d", shouldPay % 100)

        val paymentRoot = findViewById<TextView>(R.id.payment_root_word)
        paymentRoot.setTextColor(Color.BLACK)
        val paymentSuffix = findViewById<TextView>(R.id.payment_suffix)
        paymentSuffix.setTextColor(Color.BLACK)
    }

    /**
     * 已有订单时直接走支付逻辑，否则按来源生成新订单
     */
    private fun generateOrders() {
        // A "Local" launch, or any launch with an order id, means the order already exists, so
        // only payment is needed.
        if ("Local" == fromWhere || orderId != null) {
            isPay = true
        }
        if (isPay) {
            payment()
        } else {
            // A discount code is sent only while the field holds text; otherwise an empty string
            // is passed.
            val discountText = if (textIsChange()) {
                getDiscountText()
            } else {
                ""
            }

            // Crop orders are created from the target size, dpi and key read in initFrom; the
            // cropOrderData observer then stores the order id and starts payment.
            if ("Crop" == fromWhere) {
                ProgressDialogUtil.showProgressWithTip(this, "正在生成裁剪订单")

                mModel.createCropOrder(targetWidth, targetHeight, targetMinSize, targetMaxSize, dpi, key, discountText)
            } else {
                // A share code from the intent takes precedence over a typed discount;
                // serialNumber must be non-null on this path.
                mModel.confirmElectronicOrder(serialNumber!!, isOn, backNumber, if (mShareCode.isNotEmpty()) mShareCode else discountText, changeClothes)
            }
        }
    }

    private fun aliPay() {
        mModel.requestAliPay(orderId!!)
    }

    private fun askAliPayRequest(orderStr: String) {
        // payV2 blocks until the Alipay UI returns, so it runs on the IO scheduler; there is no
        // observeOn, so onNext and onError also run off the main thread.
        Observable.just(orderStr)
                .flatMap { order ->
                    val alipay = PayTask(this@PaymentActivity)
                    val result = alipay.payV2(order, true)
                    Observable.just(result)
                }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(object : io.reactivex.Observer<Map<String, String>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(map: Map<String, String>) {
                        val status = map["resultStatus"]
                        // Only a resultStatus of "9000" counts as paid; any other value, or a
                        // missing key, reports "未支付".
                        val isPaySuccess = "9000" == status
                        if (isPaySuccess) {
                            confirmOrder()
                        } else {
                            onPayError("未支付")
                        }
                    }

                    override fun onError(e: Throwable) {
                        onPayError("支付宝支付异常~")
                    }

                    override fun onComplete() {

                    }
                })
    }

    /**
     * 获得折扣编辑框中的文字
     */
    private fun getDiscountText(): String {
        val discount = findViewById<EditText>(R.id.payment_discount_edit_view)
        return discount.text.toString()
    }

    private fun askForWeChatRequest(data: WechatPayResult) {
        Logger.error("xyz::WechatPayBean")

        // The API is registered, and a request is sent only if WeChat is installed and its
        // supported API level reaches the fixed threshold; otherwise a toast is shown.
        val api: IWXAPI = WXAPIFactory.createWXAPI(this@PaymentActivity, "YOUR_WECHAT_APP_ID")
        api.registerApp("YOUR_WECHAT_APP_ID")
        if (api.isWXAppInstalled && api.wxAppSupportAPI >= 0x27000D00) {
            val req = PayReq()

            req.appId = "YOUR_WECHAT_APP_ID"
            req.nonceStr = data.noncestr
            // Every field except packageValue comes from the server's prepay result; the signature
            // covers those values.
            req.packageValue = "Sign=WXPay"
            req.partnerId = data.partnerid
            req.prepayId = data.prepayid
            req.timeStamp = data.timestamp
            req.sign = data.sign
            api.sendReq(req)
        } else {
            ToastUtils.showShort("当前微信未安装，或版本过低")
        }
        // The dialog is dismissed whether or not a request was sent; the outcome arrives later
        // through WechatPayReceiver.
        dismissProgressDialog()
    }

    /**
     * Called after either SDK reports success. With no order id there is nothing to query, so only
     * the buttons change; otherwise the state is queried again, flagged 1 this time.
     */
    private fun confirmOrder() {
        if (orderId == null) {
            payDown()
        } else {
            mModel.queryOrderState(orderId!!, 1)
        }
    }

    private fun initFrom() {
        fromWhere = intent.getStringExtra("fromWhere")
        fee = intent.getIntExtra("fee", 0)
        orderId = intent.getStringExtra("orderId")
        serialNumber = intent.getStringExtra("serialNumber")
        changeClothes = intent.getBooleanExtra("clothes", false)
        backNumber = intent.getIntExtra("backNumber", 0)
        specId = intent.getIntExtra("specId", 0)
        isOn = intent.getBooleanExtra("isOn", true)
        mShareCode = intent.getStringExtra("ShareCode") ?: ""
        // Every launch except "Crop" needs an order id or a serial number; without one, the user
        // sees a toast and the screen closes.
        if (fromWhere != "Crop" && orderId == null && serialNumber == null) {
            Logger.toastNormal("订单获取失败，请稍后再试")
            finish()
            return
        }

        // The number shown prefers the serial number, then the order id, then an empty string.
        if (serialNumber != null) {
            showSerialNumber(serialNumber!!)
        } else if (orderId != null) {
            showSerialNumber(orderId!!)
        } else {
            showSerialNumber("")
        }

        // An unknown or missing fromWhere shows no price.
        when (fromWhere) {
            "Crop" -> {
                // A crop order shows AppConfig.cropPrice as its price rather than the fee
                // extra.
                showPrice(AppConfig.cropPrice)
                targetWidth = intent.getIntExtra("width", 0)
                targetHeight = intent.getIntExtra("height", 0)
                targetMinSize = intent.getStringExtra("minsize")
                targetMaxSize = intent.getStringExtra("maxsize")
                // dpi defaults to 300, while the key extra is required because of the !!
                // dereference.
                dpi = intent.getIntExtra("dpi", 300)
                key = intent.getStringExtra("key")!!
            }
            "Replace" -> showPrice(fee)
            "Body" -> showPrice(fee)
            "Preview" -> showPrice(fee)
            "Local" -> showPrice(fee)
        }
    }

    private inner class WechatPayReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing code defaults to 100, which matches no branch, so only the dialog is
            // dismissed. Code 0 confirms the order, and -2 is only logged.
            val code = intent.getIntExtra("code", 100)
            Logger.error("xyz::onReceive::code" + code)
            dismissProgressDialog()
            when (code) {
                0 -> {
                    confirmOrder()
                }
                -2 -> {
                    Logger.debug("xyz::onReceive")
                    Logger.error("未支付")
                }
            }
        }
    }

    /**
     * On ACTION_DOWN, the keyboard is hidden when the tap falls outside the focused EditText.
     * Other actions go straight to the window and then to onTouchEvent, bypassing the Activity's
     * own dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isShouldHideInput(v, ev)) {
                this.hideSoftKeyPad(v!!)
            }
            return super.dispatchTouchEvent(ev)
        }
        return window.superDispatchTouchEvent(ev) || onTouchEvent(ev)
    }

    /**
     * 根据EditText所在坐标 与 用户点击的坐标相对比，来判断是否隐藏键盘
     */
    private fun isShouldHideInput(v: View?, ev: MotionEvent): Boolean {
        // The view's window location is compared with the event's coordinates using strict bounds.
        // For example, a field at left 40 and width 200 keeps taps with x from 41 to 239, and a
        // tap at x 40 hides the keyboard.
        if (v != null && v is EditText) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val top = l[1]
            val left = l[0]
            val bottom = v.height + top
            val right = v.width + left
            if (ev.x > left && ev.x < right && ev.y > top && ev.y < bottom) {
                // 保留点击EditText 的事件
                return false
            } else {
                v.isFocusable = false
                v.isFocusableInTouchMode = true
                return true
            }
        }
        return false
    }

    //隐藏键盘的方法
    private fun hideSoftKeyPad(v: View) {
        (this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(v.windowToken, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the exact receiver instance and clears the field so this happens only once.
        if (wechatPayReceiver != null) {
            LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(wechatPayReceiver!!)
            wechatPayReceiver = null
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back behaves like the home button in onOptionsItemSelected: the order list opens first
        // if paying was started, then the screen closes with the custom animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (confirmationStatus) {
                val intent = Intent(this, EleOrderActivity::class.java)
                startActivity(intent)
            }
            finish()
            overridePendingTransition(R.anim.enter, R.anim.edit)
        }
        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home){
            if (confirmationStatus){
                val intent = Intent(this,EleOrderActivity::class.java)
                startActivity(intent)
            }
            finish()
            overridePendingTransition(R.anim.enter, R.anim.edit)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the discount layout stays hidden for "Local", "Crop" and
        // "Replace" launches.
        ifFromOtherPage()
    }

    /**
     * 从 Local、Crop、Replace 进入时隐藏折扣码布局
     */
    private fun ifFromOtherPage() {
        if ("Local" == fromWhere || "Crop" == fromWhere || "Replace" == fromWhere) {
            hideIfFromContinuePage()
        }
    }


    /**
     * Observers are attached before any click can fire a request.
     */
    override fun initEvent() {
        initModelObserve()
        wechatPayReceiver = WechatPayReceiver()

        // Registered on LocalBroadcastManager, so only broadcasts sent inside this app reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(wechatPayReceiver!!, IntentFilter(WECHAT_PAYMENT_ACTION))

        findViewById<CheckBox>(R.id.pay_checkbox_alipay).setOnClickListener { selectAli() }

        findViewById<CheckBox>(R.id.pay_checkbox_wechat).setOnClickListener { selectWechat() }

        findViewById<LinearLayout>(R.id.ll_ali).setOnClickListener { selectAli() }

        findViewById<LinearLayout>(R.id.ll_wechat).setOnClickListener { selectWechat() }

        findViewById<Button>(R.id.btn_payment_pay).setOnClickListener {
            // Set before the order is generated, so back navigation leads to the order list even
            // if the request later fails.
            confirmationStatus = true
            generateOrders()
        }

        findViewById<Button>(R.id.payment_see_detail_btn).setOnClickListener {
            val intent = Intent(this@PaymentActivity, EleOrderActivity::class.java)
            startActivity(intent)
            finish()
            overridePendingTransition(R.anim.enter, R.anim.edit)
        }

        // Done re-runs generateOrders only while discount text exists; the listener returns true,
        // so every editor action is consumed.
        findViewById<EditText>(R.id.payment_discount_edit_view).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE && textChange) {
                generateOrders()
            }
            true
        }
    }

    override fun getView(): Int {
        return R.layout.activity_payment
    }

    override fun initUI() {
        // initFrom runs first and may call finish() when the intent lacks an order reference; the
        // rest of setup still runs afterwards.
        initFrom()
        val discountEditText = findViewById<EditText>(R.id.payment_discount_edit_view)
        discountEditText.transformationMethod = InputMaskTransformation()
        findViewById<CheckBox>(R.id.pay_checkbox_alipay).setBackgroundResource(PAY_ICON_SELECTED)
        findViewById<CheckBox>(R.id.pay_checkbox_wechat).setBackgroundResource(PAY_ICON_NORMAL)

        val editText = findViewById<EditText>(R.id.payment_discount_edit_view)

        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Holds only whether the field is empty or not; the text itself is read later
                // through getDiscountText.
                textChange = s.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
    }

    private fun initModelObserve() {
        // On success, the order id is stored and isPay is set. With a discount, the new amounts
        // are shown and the flow waits for "继续支付"; without one, payment starts at once. On
        // failure, the discount field is cleared.
        mModel.confirmOrderData().observe(this, Observer<ConfirmElectronicOrderBean> { confirmElectronicOrderBean ->
            val isSuccess = confirmElectronicOrderBean.code == Constants.HTTP_SUCCESS
            if (isSuccess) {
                orderId = confirmElectronicOrderBean.order_id
                isPay = true
                if (textIsChange()) {
                    displayContinueToPay(confirmElectronicOrderBean.pay_fee,
                            confirmElectronicOrderBean.promotion_price)
                    if (confirmElectronicOrderBean.pay_fee == 0) {
                        noNeedToPay = true
                    }
                } else {
                    payment()
                }
            } else {
                Logger.toastNormal(confirmElectronicOrderBean.error.toString())
                showDiscountText("")
            }
        })

        mModel.orderStateData().observe(this, Observer<OrderStateEleBean> { orderStateEleBean ->
            val isSuccess = orderStateEleBean.code == Constants.HTTP_SUCCESS
            // Example: lastPayTime is 0 and an unpaid reply arrives at 10000, so a request
            // launches and lastPayTime becomes 10000. Another unpaid reply at 11500 is only 1500
            // ms later, so nothing happens. A paid reply always moves on to the order info.
            if (isSuccess) {
                Log.d("123456", orderStateEleBean.pay_state.toString())
                if (System.currentTimeMillis() - lastPayTime > 2000 && !orderStateEleBean.pay_state) {
                    lastPayTime = System.currentTimeMillis()
                    if (aliSelected) {
                        aliPay()
                    } else {
                        wechatPay()
                    }
                } else {
                    if (orderStateEleBean.pay_state) {
                        startTargetActivity()
                    }
                }
            } else {
                dismissProgressDialog()
                Logger.toastNormal(orderStateEleBean.error.toString())
            }
        })

        // The dialog is dismissed before the Alipay UI opens; an error response shows the server's
        // error text instead.
        mModel.aliPayData().observe(this, Observer<AliPayBean> { aliPayBean ->
            dismissProgressDialog()
            Logger.error("xyz:::ccc::" + aliPayBean.result)
            val isSuccess = aliPayBean.code == Constants.HTTP_SUCCESS
            if (isSuccess) {
                askAliPayRequest(aliPayBean.result)
            } else {
                onPayError(aliPayBean.error.toString())
            }

        })

        mModel.wechatPayOrderData().observe(this, Observer<WechatPayBean> { wechatBean ->
            val isSuccess = wechatBean.code == Constants.HTTP_SUCCESS
            when (isSuccess) {
                true -> {
                    // A success code without a non-empty prepay id is still treated as a WeChat
                    // failure.
                    val isGetPrepayid: Boolean = if (wechatBean.result != null) {
                        !TextUtils.isEmpty(wechatBean.result!!.prepayid)
                    } else false
                    when (isGetPrepayid) {
                        true -> {
                            // 拿到支付参数即调起微信
                            askForWeChatRequest(wechatBean.result!!)
                        }
                        false -> onPayError("微信支付异常~")
                    }
                }
                false -> onPayError(wechatBean.error.toString())
            }
        })

        // Handles the state query sent after a reported success. Paid leads to the order info;
        // unpaid opens the order list with a hint that the state may lag.
        mModel.payStateData().observe(this, Observer<OrderStateEleBean> { orderStateEleBean ->
            val isSuccess = orderStateEleBean.code == Constants.HTTP_SUCCESS
            if (isSuccess) {
                if (orderStateEleBean.pay_state) {
                    startTargetActivity()
                } else {
                    val intent = Intent(this@PaymentActivity, EleOrderActivity::class.java)
                    startActivity(intent)
                    Logger.toastInfo("如支付状态不符，请刷新订单列表")
                    finish()
                }
            } else {
                dismissProgressDialog()
                Logger.toastNormal(orderStateEleBean.error.toString())
            }
        })

        // Both outcomes finish this screen: a successful result opens OrderDetailActivity with the
        // order and fromPay set, and anything else opens the order list.
        mModel.orderInfoData().observe(this, Observer<OrderInfoEleBean> { orderInfoEleBean ->

            dismissProgressDialog()
            if (orderInfoEleBean.code == Constants.HTTP_SUCCESS && orderInfoEleBean.result != null) {
                val intent = Intent(this@PaymentActivity, OrderDetailActivity::class.java)
                intent.putExtra("data", orderInfoEleBean.result!!)
                intent.putExtra("fromPay", true)
                startActivity(intent)
                finish()
            } else {
                val intent = Intent(this@PaymentActivity, EleOrderActivity::class.java)
                startActivity(intent)
                finish()
            }
        })

        // A created crop order takes the same payment path as a confirmed order; a failure shows
        // the server error, and isPay stays false, so the next press creates another order.
        mModel.cropOrderData().observe(this, Observer<CropBean> { cropBean ->
            ProgressDialogUtil.dismissDialog()

            if (cropBean.code == Constants.HTTP_SUCCESS && cropBean.result != null) {
                orderId = cropBean.result!!.order_id
                payment()
            } else {
                Logger.toastNormal("生成订单出错：" + cropBean.error)
            }
        })
    }

}
