/*
 * Abstract Fragment base that inflates the layout given by getLayoutId and, once the view exists,
 * calls initViews and then initData. It also reports lifecycle events to the Sensors Data
 * auto-track helper. Subclasses supply the three abstract methods. getCachedView memoizes
 * findViewById results per ID until onDestroyView clears them.
 */
package com.cymezo.OneInchPhoto.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * Description: 定义Fragment的基类
 */
abstract class BaseFragment : Fragment() {

    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews runs before initData, so data loading can rely on views that are already
        // bound.
        initViews(view)
        initData()
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    /**
     * 初始化视图
     * */
    abstract fun initViews(view: View)

    /**
     *  初始化数据
     *  */
    abstract fun initData()

    /**
     *  设置布局
     *  */
    abstract fun getLayoutId(): Int

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    fun getCachedView(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        // A cached null counts as a miss, so an ID that is not found is looked up again on each
        // call; if the fragment has no view yet, null is returned and nothing is cached.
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
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

}
