/*
 * Click handlers for the home screen, each in its own class. The (View) -> Unit classes call into
 * HomeFragment: one opens the search dialog, the others start an activity through the fragment
 * with an Intent built on the clicked view's context. The two View.OnClickListener classes act on
 * the MaterialDialog passed to them. UserInfoObserver is a single shared observer that only logs
 * the user info it receives.
 */
package com.cymezo.OneInchPhoto.ui.fragment.home

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import com.afollestad.materialdialogs.MaterialDialog
import com.cymezo.OneInchPhoto.data.UserInfoBean
import com.cymezo.OneInchPhoto.ui.activity.ChangeBgActivity
import com.cymezo.OneInchPhoto.ui.activity.CropActivity
import com.cymezo.OneInchPhoto.ui.activity.CustomerServiceActivity
import com.cymezo.OneInchPhoto.ui.activity.SearchActivity
import com.cymezo.OneInchPhoto.utils.Logger

/** The home screen's click handlers: each opens the screen or dialog its view names. */
class SearchNoteClick(private val fragment: HomeFragment) : (View) -> Unit {
    /**
     * The clicked view is not used; the fragment's showSearchDialog builds and shows the dialog.
     */
    override fun invoke(view: View) = fragment.showSearchDialog()
}

class SearchBarClick(private val fragment: HomeFragment) : (View) -> Unit {
    /**
     * The Intent takes the clicked view's context, while the fragment starts the activity.
     */
    override fun invoke(view: View) = fragment.startActivity(Intent(view.context, SearchActivity::class.java))
}

class ServiceClick(private val fragment: HomeFragment) : (View) -> Unit {
    override fun invoke(view: View) = fragment.startActivity(Intent(view.context, CustomerServiceActivity::class.java))
}

class ChangeBgClick(private val fragment: HomeFragment) : (View) -> Unit {
    override fun invoke(view: View) = fragment.startActivity(Intent(view.context, ChangeBgActivity::class.java))
}

class CropClick(private val fragment: HomeFragment) : (View) -> Unit {
    override fun invoke(view: View) = fragment.startActivity(Intent(view.context, CropActivity::class.java))
}

/** Closes the search tip dialog. */
class SearchCancelClick(private val dialog: MaterialDialog) : View.OnClickListener {
    override fun onClick(v: View?) = dialog.dismiss()
}

/** Confirms the search tip dialog. */
class SearchSureClick(private val dialog: MaterialDialog) : View.OnClickListener {
    /**
     * This does the same as the cancel button: both only dismiss the dialog.
     */
    override fun onClick(v: View?) = dialog.dismiss()
}

/** Logs the user info the home model publishes. */
object UserInfoObserver : Observer<UserInfoBean> {
    override fun onChanged(bean: UserInfoBean?) {
        // The safe calls make a null bean or a null result log "null" instead of throwing.
        Logger.debug("home user: ${bean?.result?.nickname}")
    }
}
