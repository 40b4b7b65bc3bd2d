/*
 * Drives the settings screen: it shows the user's nickname, toggles the login and logout buttons,
 * and handles taps for customer service, the privacy dialog, version checks, copying the ID,
 * sharing and WeChat sign-in. The three view models are fetched in onCreateView, and their
 * observers are attached in onViewCreated before any click can trigger a request. For WeChat
 * sign-in, loginWx sends an auth request, the local broadcast receiver passes the returned code to
 * mLoginModel, and the loginResultBean observer stores the user through takeUser. For logout, the
 * confirmation dialog calls mMainModel.logout, and the logoutData observer stores the returned
 * user and opens WelcomeActivity.
 */
package com.cymezo.OneInchPhoto.ui.fragment.setting

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.afollestad.materialdialogs.MaterialDialog
import com.cymezo.OneInchPhoto.AppConfig
import com.cymezo.OneInchPhoto.IDApplication
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.data.BaseCode
import com.cymezo.OneInchPhoto.data.Constants
import com.cymezo.OneInchPhoto.data.LoginResultBean
import com.cymezo.OneInchPhoto.data.UserIDBean
import com.cymezo.OneInchPhoto.data.UserInfoBean
import com.cymezo.OneInchPhoto.data.VersionBean
import com.cymezo.OneInchPhoto.net.handler.Request
import com.cymezo.OneInchPhoto.ui.activity.CustomerServiceActivity
import com.cymezo.OneInchPhoto.ui.activity.WelcomeActivity
import com.cymezo.OneInchPhoto.ui.dialog.MessageDialog
import com.cymezo.OneInchPhoto.ui.dialog.PrivacyAgreementDialog
import com.cymezo.OneInchPhoto.ui.dialog.ShareDialog
import com.cymezo.OneInchPhoto.utils.ActivityLifecycleLogger
import com.cymezo.OneInchPhoto.utils.AppPreferences
import com.cymezo.OneInchPhoto.utils.Logger
import com.cymezo.OneInchPhoto.utils.ProgressDialogUtil
import com.cymezo.OneInchPhoto.utils.ShareUtil
import com.cymezo.OneInchPhoto.utils.UpdateUtil
import com.cymezo.OneInchPhoto.utils.WebPageNavigator
import com.cymezo.OneInchPhoto.utils.setOnNoMultiClick
import com.cymezo.OneInchPhoto.viewModel.LoginViewModel
import com.cymezo.OneInchPhoto.viewModel.MainViewModel
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.koin.java.KoinJavaComponent
import java.util.Locale

class SettingFragment : Fragment() {

    private lateinit var mModel: SettingViewModel
    private lateinit var mMainModel: MainViewModel
    private lateinit var mLoginModel: LoginViewModel
    /**
     * Created once per fragment and reused; initEvent sets its share listener each time the view
     * is built.
     */
    private val shareDialog by lazy { ShareDialog() }
    /**
     * Injected from Koin. Its result acts as the cache that initUserInfo reads, and a null result
     * makes initUserInfo fetch the user again.
     */
    private val userInfoBean : UserInfoBean by KoinJavaComponent.inject(UserInfoBean::class.java)
    /**
     * Lazy, so the non-cancelable confirmation dialog is built on first use and then reused for
     * this fragment.
     */
    private val deleteTipDialog by lazy (deleteTipDialogInitializer)
    /**
     * Built on the first tap and kept for later taps.
     */
    private var privacyAgreementDialog: PrivacyAgreementDialog? = null

    // WXEntryActivity's login answer; registered only while started, so answers to PhaseHallActivity's page stay there.
    private val wxLoginReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing errCode extra defaults to 0, the same value as ERR_OK, so the null-safe
            // read of code is what drops a broadcast that has no code.
            if (intent.getIntExtra("errCode", 0) == BaseResp.ErrCode.ERR_OK)
                intent.getStringExtra("code")?.let { mLoginModel.loginWithWechat(it) }
        }
    }

    private fun loginWx() {
        // The check runs before any request is built, so without WeChat the user only sees a
        // toast.
        if (!IDApplication.wxApi.isWXAppInstalled) {
            Logger.toastError("当前微信未安装，或版本过低")
            return
        }
        // The reply does not come back here; it arrives later through wxLoginReceiver as a local
        // broadcast.
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "专业证件照"
        IDApplication.wxApi.sendReq(req)
    }


    private fun upVersionNO() {
        MaterialDialog(requireContext()).show {
            title(text = "版本更新")
            message(text = "当前是最新版本了~~")
            cornerRadius(5f)
            negativeButton(text = "好的")
        }
    }

    private fun upVersionYes() {
        MaterialDialog(requireContext()).show {
            title(text = "版本更新")
            message(text = "确定要更新吗~~")
            positiveButton(text = "更新") { upVersion() }
            negativeButton(text = "取消", click = CancelUpdateHandler)
            cornerRadius(5f)
        }
    }

    private fun upVersion() {
        // The anonymous object overrides nothing, so every callback member keeps its interface
        // default.
        UpdateUtil.update(requireContext(), object : UpdateUtil.UpdateCallback {})
    }

    private fun cancelDialog() {
        // Setting the listener on each call replaces any earlier one on the reused dialog.
        deleteTipDialog.setMessageDialogListener(object : MessageDialog.MessageListener {
            override fun commit() {
                // The local ids and the User-Key header are cleared before the server call. The
                // progress dialog stays up until the logoutData observer dismisses it.
                AppConfig.setUserId("")
                AppPreferences().userIdKey = ""
                Request.instance.putHead("User-Key", "")

                ProgressDialogUtil.instance.showProgressWithTip(requireActivity(), "正在退出登录")

                mMainModel.logout()
            }

            override fun cancel() {

            }

        })

        // Showing a DialogFragment that is already added would fail, so repeated taps are ignored.
        if (deleteTipDialog.isAdded)
            return

        deleteTipDialog.show(requireFragmentManager(), "deleteDialog")
    }

    private fun copy(label: String, content: String) {
        val clipboard: ClipboardManager =
            requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip: ClipData = ClipData.newPlainText(label, content)
        clipboard.setPrimaryClip(clip)
        // The label is read back from the clipboard, so copy("ID", key) shows "ID复制成功". The !!
        // throws if the clipboard returns no primary clip.
        Logger.toastWarning(String.format(Locale.getDefault(),"%s复制成功",clipboard.primaryClip!!.description.label))
    }

    private fun initEvent() {

        requireView().findViewById<ImageView>(R.id.iv_service).setOnNoMultiClick {
            setOnClickAction { startActivity(Intent(requireContext(), CustomerServiceActivity::class.java)) }
        }

        requireView().findViewById<LinearLayout>(R.id.ll_privacy).setOnNoMultiClick { setOnClickAction { showPrivacyDialog() } }

        requireView().findViewById<LinearLayout>(R.id.ll_information).setOnNoMultiClick { }

        requireView().findViewById<LinearLayout>(R.id.ll_check).setOnNoMultiClick { setOnClickAction { mModel.checkVersion() } }

        //复制ID
        requireView().findViewById<LinearLayout>(R.id.ll_id_copy).setOnClickListener {
            copy("ID", AppConfig.getUserKey())
        }

        requireView().findViewById<LinearLayout>(R.id.ll_assess).setOnNoMultiClick { }

        requireView().findViewById<LinearLayout>(R.id.ll_share).setOnNoMultiClick {
            setOnClickAction { shareDialog.show(childFragmentManager, "shareDialog") }
        }

        shareDialog.setShareListener(object : ShareDialog.ShareListener {
            // The listener methods map the session share to 0 and the timeline share to 1 for
            // shareAppLink; each closes the dialog afterwards.
            override fun shareToSession() {
                ShareUtil.instance.shareAppLink(requireContext(), 0)
                shareDialog.dismissDialog()
            }

            override fun shareToTimeline() {
                ShareUtil.instance.shareAppLink(requireContext(), 1)
                shareDialog.dismissDialog()
            }

        })

        // This button and tv_login_off open the same logout confirmation.
        requireView().findViewById<TextView>(R.id.tv_delete_account).setOnClickListener { cancelDialog() }

        requireView().findViewById<TextView>(R.id.tv_login).setOnNoMultiClick { setOnClickAction { loginWx() } }

        requireView().findViewById<TextView>(R.id.tv_login_off).setOnNoMultiClick { setOnClickAction { cancelDialog() } }

        requireView().findViewById<LinearLayout>(R.id.ll_person).setOnNoMultiClick { }

        requireView().findViewById<LinearLayout>(R.id.ll_other).setOnNoMultiClick { }
    }

    private fun initUserInfo() {
        // A null result starts a request. The userInfoData observer stores the result and calls
        // back here, which then takes the else branch.
        if (userInfoBean.getResult() == null) {
            mMainModel.requestUserInfo()
        } else {
            requireView().findViewById<TextView>(R.id.tv_user_name).text = userInfoBean.getResult()!!.getNickname()

            // The login button shows only while no account is bound.
            requireView().findViewById<TextView>(R.id.tv_login).visibility = if (!userInfoBean.getResult()!!.getWhether_bind_account()) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // This is derived from the tv_login visibility set just above, so exactly one of the
            // two buttons is visible.
            requireView().findViewById<TextView>(R.id.tv_login_off).visibility = if (requireView().findViewById<TextView>(R.id.tv_login).visibility != View.VISIBLE) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /** Stores a user key and id pair from logout or sign-in, then reads the user info again. */
    private fun takeUser(userKey: String?, userId: String?) {
        AppConfig.setUserId(userKey)
        AppConfig.setUserKey(userId)

        // Preferences and the User-Key header are read back from AppConfig after it is set, so all
        // three hold the same values.
        AppPreferences().userIdKey = AppConfig.getUserId()
        AppPreferences().userId = AppConfig.getUserKey()
        Request.instance.putHead("User-Key", AppConfig.getUserId())

        // Clearing the cached result forces initUserInfo to fetch info for the newly stored user.
        userInfoBean.setResult(null)
        initUserInfo()
    }

    private fun initViewModel() {
        // For example, a server android_version of 225 opens the update prompt, while 224 or lower
        // opens the "already latest" dialog. The t!! throws if null is posted.
        mModel.versionData.observe(
            viewLifecycleOwner,
            Observer<VersionBean> { t ->
                // 224 is the version code of this build
                if (224 < t!!.getAndroid_version()) {
                    upVersionYes()
                } else {
                    upVersionNO()
                }


            }
        )

        mModel.cancelAccountData.observe(
            viewLifecycleOwner,
            Observer<BaseCode> { t ->
                ProgressDialogUtil.instance.dismissDialog()
                // On success, every preference is wiped and the app exits. Otherwise the server
                // error is shown, or a fallback message if there is none.
                if (t.getCode() == Constants.HTTP_SUCCESS) {
                    AppPreferences.clearAllPreferences()
                    ActivityLifecycleLogger.instance.exitApp(requireActivity())
                } else {
                    es.dmoral.toasty.Toasty.error(requireContext(), t.getError() ?: "注销未成功，请重试").show()
                }
            }
        )

        mMainModel.userInfoData.observe(
            viewLifecycleOwner,
            Observer<UserInfoBean> { t ->
                ProgressDialogUtil.instance.dismissDialog()
                // On success, the fetched result replaces the cache and the views are refreshed
                // through initUserInfo.
                if (t!!.getCode() == Constants.HTTP_SUCCESS) {
                    userInfoBean.setResult(t.getResult())
                    initUserInfo()
                } else {
                    Logger.toastNormal(t.getError() ?: "登录出错，请重试！")
                }
            }
        )

        // Success needs both the success code and a non-null result; anything else shows the error
        // or a fallback toast.
        mLoginModel.loginResultBean.observe(
            viewLifecycleOwner,
            Observer<LoginResultBean> { t ->
                if (t.code == Constants.HTTP_SUCCESS && t.result != null) {
                    takeUser(t.result.user_key, t.result.user_id)
                } else {
                    Logger.toastNormal(t.error ?: "登录出错，请重试！")
                }
            }
        )

        mMainModel.logoutData.observe(
            viewLifecycleOwner,
            Observer<UserIDBean> { t ->
                ProgressDialogUtil.instance.dismissDialog()
                // The null check keeps a null posting on the failure path.
                if (t != null && t.getCode() == Constants.HTTP_SUCCESS) {
                    Logger.debug("退出中userKey====")
                    Logger.debug("退出中userID====" + t.getUser_id())
                    // The user returned by logout becomes the current user before WelcomeActivity
                    // starts; this fragment's activity is not finished here.
                    takeUser(t.getUser_key(), t.getUser_id())

                    startActivity(
                        Intent(
                            requireContext(),
                            WelcomeActivity::class.java
                        )
                    )
                } else {
                    ProgressDialogUtil.instance.dismissDialog()
                    Logger.toastNormal("退出失败，请重试")
                }
            }
        )
    }

    private fun showPrivacyDialog() {
        // Confirm and cancel do nothing beyond closing the dialog, while links open in a web page.
        if (privacyAgreementDialog == null) {
            privacyAgreementDialog = PrivacyAgreementDialog(requireContext()).apply {
                confirmAction = { }
                cancelAction = { }
                linkAction = { url -> WebPageNavigator.openWebPage(url, requireContext()) }
            }
        }

        // The isShowing guard keeps a second tap from showing the same dialog again.
        if (privacyAgreementDialog?.isShowing == true) {
            return
        }

        privacyAgreementDialog?.show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // ViewModelProviders.of(this) scopes all three models to this fragment. They are created
        // here because onViewCreated and onResume use them right after.
        mModel = ViewModelProviders.of(this).get(SettingViewModel::class.java)
        mMainModel = ViewModelProviders.of(this).get(MainViewModel::class.java)
        mLoginModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)

        return inflater.inflate(R.layout.fragment_notifications, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, so the name and buttons follow changes made
        // elsewhere.
        initUserInfo()
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The version text is fixed here; keep it in step with the 224 comparison in
        // initViewModel.
        requireView().findViewById<TextView>(R.id.tv_version).text = String.format("V%s", "2.2.4")
        requireView().findViewById<TextView>(R.id.tv_asses).text = "为一寸照片生成器评分"

        // The observers use viewLifecycleOwner, so they are removed with the view and attached
        // again on the next onViewCreated.
        initViewModel()
        initEvent()
    }

    override fun onStart() {
        super.onStart()
        // The filter matches the action string "1"; registration here is paired with removal in
        // onStop.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(wxLoginReceiver, IntentFilter(1.toString()))
    }

    override fun onStop() {
        // The receiver is removed before super.onStop, so no login answer reaches a stopped
        // fragment.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(wxLoginReceiver)
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}


/**
 * This is evaluated once per fragment by its lazy delegate. isCancelable = false means only the
 * dialog's buttons can close it.
 */
private val deleteTipDialogInitializer: () -> MessageDialog = {
    MessageDialog("确定要注销您的账号吗？", "确定").apply {
      isCancelable = false
    }
}
