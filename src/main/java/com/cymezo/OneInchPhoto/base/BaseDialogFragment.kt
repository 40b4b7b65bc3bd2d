/*
 * Base DialogFragment that caches child views by ID, clears some dialog listeners during its
 * lifecycle, and forwards resume, hidden, view-created and visibility-hint events to the Sensors
 * Data auto-track helper. The view cache is created on the first getCachedView call. onDestroyView
 * empties it, so lookups never return views from a hierarchy that has been torn down.
 */
package com.cymezo.OneInchPhoto.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * Description: 定义DialogFragment的基类
 */
open class BaseDialogFragment : DialogFragment() {

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Does nothing when no dialog exists or it is not showing, so it can be called repeatedly.
     */
    fun dismissDialog() {
        if (dialog != null) {
            if (dialog?.isShowing == true) {
                dialog?.dismiss()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Uses !!, so this throws if the fragment has no dialog at this point; it removes any show
        // and cancel listeners from the dialog.
        dialog!!.setOnShowListener(null)
        dialog!!.setOnCancelListener(null)
    }


    override fun onDestroyView() {
        if (dialog != null) {
            // The dismiss listener is removed before super tears down the view.
            dialog!!.setOnDismissListener(null)
        }
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    fun getCachedView(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        return cache[id] ?: run {
            val root = view ?: return null
            root.findViewById<View>(id).also { cache[id] = it }
        }
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

}
