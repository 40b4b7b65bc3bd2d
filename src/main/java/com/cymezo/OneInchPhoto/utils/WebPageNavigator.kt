/*
 * Starts WebPageActivity, passing the url, a show flag and an optional title as intent extras
 * keyed url, show and titleString.
 */
package com.cymezo.OneInchPhoto.utils

import android.content.Context
import android.content.Intent
import com.cymezo.OneInchPhoto.ui.activity.WebPageActivity

object WebPageNavigator {
  fun openWebPage(url: String, context: Context, show: Boolean = false, titleString: String? = null){
    val intent = Intent(context, WebPageActivity::class.java)
    intent.putExtra("url", url)
    intent.putExtra("show", show)
    intent.putExtra("titleString",titleString)
    context.startActivity(intent)
  }
}
