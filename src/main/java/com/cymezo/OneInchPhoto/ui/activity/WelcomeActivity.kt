/*
 * Chooses the first screen. On the first launch the privacy dialog must be agreed to before
 * anything else, and agreeing clears the first-launch flag, so it is asked only once. checkUser
 * then reuses a stored user key or requests one from MainViewModel. A new key is saved to
 * AppPreferences, AppConfig and the request headers before MainActivity opens and this screen
 * finishes.
 */
package com.cymezo.OneInchPhoto.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.cymezo.OneInchPhoto.AppConfig
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.data.Constants
import com.cymezo.OneInchPhoto.net.handler.Request
import com.cymezo.OneInchPhoto.ui.dialog.PrivacyDialog
import com.cymezo.OneInchPhoto.utils.AppPreferences
import com.cymezo.OneInchPhoto.viewModel.MainViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The launcher: asks for consent to the privacy terms on the first launch, gets a user key when
 * none is stored, then opens MainActivity.
 */
class WelcomeActivity : AppCompatActivity() {

    private val mModel: MainViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        if (AppPreferences().isFirst()) {
            PrivacyDialog(this).apply {
                setListener(object : PrivacyDialog.Callback {
                    override fun onAgree() {
                        AppPreferences().setFirst(false)
                        checkUser()
                    }

                    // Declining stores nothing, so the dialog appears again on the next launch.
                    override fun onCancel() = finish()
                })
                show()
            }
        } else {
            checkUser()
        }
    }

    private fun checkUser() {
        // A stored key skips the network request.
        if (AppPreferences().userIdKey.isNotEmpty()) {
            AppConfig.setUserKey(AppPreferences().userId)
            goMain()
            return
        }
        // Only a successful answer stores the user and moves on.
        mModel.userIDBean.observe(this, Observer { t ->
            if (t != null && t.getCode() == Constants.HTTP_SUCCESS) {
                AppConfig.setUserId(t.getUser_key())
                AppConfig.setUserKey(t.getUser_id())
                AppPreferences().userIdKey = AppConfig.getUserId()
                AppPreferences().userId = AppConfig.getUserKey()
                // Later requests carry the User-Key header.
                Request.putHead("User-Key", AppConfig.getUserId())
                goMain()
            }
        })
        mModel.getUserId()
    }

    private fun goMain() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing keeps the back button from returning to this screen.
        finish()
    }
}
