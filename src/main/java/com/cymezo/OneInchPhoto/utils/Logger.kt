/*
 * Central logging and toast helper. Each level has a default-tag variant that delegates to an
 * explicit-tag variant, which writes to android.util.Log. The toast methods show Toasty messages
 * using a context stored through setContext. setContext must run before any toast method, since
 * each one dereferences that context with !!.
 */
package com.cymezo.OneInchPhoto.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Looper
import android.util.Log
import android.widget.Toast
import es.dmoral.toasty.Toasty

@SuppressLint("StaticFieldLeak")
object Logger {
  const val TAG = "Leqi"
  /**
   * isDebugEnabled returns this constant, so it reads false unless the value is changed here.
   */
  private val DEBUG = false
  val isDebugEnabled: Boolean
    get() = DEBUG

  fun verbose(msg: String) =
    verboseWithTag(TAG, msg)

  fun verboseWithTag(tag: String,
                     msg: String) {
    Log.v(tag, msg)
  }


  fun debug(msg: String) =
    debugWithTag(TAG, msg)

  fun debugWithTag(tag: String, msg: String) {
    Log.d(tag, msg)
  }

  fun info(msg: String) =
    infoWithTag(TAG, msg)

  fun infoWithTag(tag: String,
                  msg: String) {
    Log.i(tag, msg)
  }

  fun warning(msg: String) =
    warningWithTag(TAG, msg)

  fun warningWithTag(tag: String,
                     msg: String) {
    Log.w(tag, msg)
  }

  fun error(msg: String) =
    errorWithTag(TAG, msg)

  fun errorWithTag(tag: String,
                   msg: String) {
    Log.e(tag, msg)
  }

  private var appContext: Context? = null


  fun setContext(context: Context) {
    appContext = context
  }


  fun toastNormal(msg: String) {
    // Toasts are shown only from the main thread; calls from any other thread return silently.
    if (Thread.currentThread() !== Looper.getMainLooper().thread) {
      return
    }
    Toasty.normal(appContext!!, msg).show()
  }

  fun toastText(msg: String) {
    if (Thread.currentThread() !== Looper.getMainLooper().thread) {
      return
    }
    Toasty.normal(appContext!!, msg, Toast.LENGTH_LONG).show()
  }

  /**
   * This CharSequence overload accepts styled text. Like warning and error, both toastText
   * overloads use the long duration, while toastNormal and toastInfo omit the duration argument.
   */
  fun toastText(msg: CharSequence) {
    if (Thread.currentThread() !== Looper.getMainLooper().thread) {
      return
    }
    Toasty.normal(appContext!!, msg, Toast.LENGTH_LONG).show()
  }

  fun toastInfo(msg: String) {
    if (Thread.currentThread() !== Looper.getMainLooper().thread) {
      return
    }
    Toasty.info(appContext!!, msg).show()
  }

  fun toastWarning(msg: String) {
    if (Thread.currentThread() !== Looper.getMainLooper().thread) {
      return
    }
    Toasty.warning(appContext!!, msg, Toast.LENGTH_LONG).show()
  }

  fun toastError(msg: String) {
    if (Thread.currentThread() !== Looper.getMainLooper().thread) {
      return
    }
    Toasty.error(appContext!!, msg, Toast.LENGTH_LONG).show()
  }
}
