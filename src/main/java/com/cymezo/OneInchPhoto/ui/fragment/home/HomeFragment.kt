/*
 * Runs the home screen. It fetches banner, hot spec and group spec data through a HomeViewModel
 * and shows the results in a banner and two adapters. initModel registers
 * viewLifecycleOwner-scoped observers, and then initBanner and initSpec issue the requests. Each
 * observer rebuilds a fragment-owned list in place and refreshes the view that shows it. A scroll
 * listener narrows and lifts the search bar and fades the title. Clicks open PhaseHallActivity for
 * a banner link, SpecInfoActivity for a spec, or a search dialog.
 */
package com.cymezo.OneInchPhoto.ui.fragment.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.adapter.GroupSpecAdapter
import com.cymezo.OneInchPhoto.adapter.PhotoSpecAdapter
import com.cymezo.OneInchPhoto.base.OnItemClickListener
import com.cymezo.OneInchPhoto.data.Constants
import com.cymezo.OneInchPhoto.data.Groups
import com.cymezo.OneInchPhoto.data.SpecInfo
import com.cymezo.OneInchPhoto.ui.activity.PhaseHallActivity
import com.cymezo.OneInchPhoto.ui.activity.SpecInfoActivity
import com.cymezo.OneInchPhoto.ui.view.AnimationNestedScrollView
import com.cymezo.OneInchPhoto.utils.DensityTool
import com.cymezo.OneInchPhoto.utils.GlideImageLoad
import com.cymezo.OneInchPhoto.utils.Logger
import com.cymezo.OneInchPhoto.utils.setOnNoMultiClick
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : Fragment() {

    // Assigned in onCreateView; reading it before then throws
    // UninitializedPropertyAccessException, so every init* call must come after onCreateView.
    private lateinit var mModel: HomeViewModel
    // These lazy sizes are first read inside the scroll listener, while the fragment is attached,
    // so context!! has a value then.
    private val llSearchMinTopMargin: Int by lazy { 	// 距离顶部导航栏距离
        DensityTool(context!!).dpToPx(48f)
    }
    private val llSearchMaxTopMargin: Int by lazy {
        DensityTool(context!!).dpToPx(115f)
    }
    // Search bar width at zero scroll; scrolling subtracts 1.2 × y from it until it reaches
    // llSearchMinWidth.
    private val llSearchMaxWidth by lazy {
        DensityTool(context!!).screenWidth()
    }
    // Narrowest search bar width: the same screenWidth() value minus 50dp.
    private val llSearchMinWidth by lazy {
        DensityTool(context!!).screenWidth() - DensityTool(context!!).dpToPx(50f)
    }
    // Title top margin at zero scroll; also the divisor that turns the current title margin into
    // an alpha from 255 down to 0.
    private val tvTitleTopMargin: Int by lazy {
        DensityTool(context!!).dpToPx(8f)
    }
    private var banner: Banner? = null
    // Holds either img_url values from the response or the resource id R.mipmap.banner_error,
    // hence Any?; the click handler compares entries against that id.
    private var bannerImgUrls: MutableList<Any?> = mutableListOf()
    // Kept index-aligned with bannerImgUrls, because the observer adds one entry to each list per
    // item, so a banner position indexes both. "" means no link.
    private var bannerJumpUrls: MutableList<String> = mutableListOf()
    private var specInfos: MutableList<SpecInfo> = mutableListOf()
    private var groups: MutableList<Groups> = mutableListOf()
    // Each adapter is built on the fragment's own list, so the observers change these lists in
    // place and then call notifyDataSetChanged.
    private val specAdapter: PhotoSpecAdapter by lazy {
        PhotoSpecAdapter(context!!, R.layout.item_spec, specInfos)
    }
    private val groupAdapter: GroupSpecAdapter by lazy {
        GroupSpecAdapter(context!!, R.layout.item_group_spec, groups, 0)
    }

    // Sets a loader with the error image, requests the banner, then handles clicks: nothing before
    // data arrives, a new request on a placeholder, or navigation when a link exists.
    private fun initBanner() {
        bn_bga.setImageLoader(GlideImageLoad(R.mipmap.banner_error))

        mModel.getBanner()
        bn_bga.setOnBannerListener { position ->
            if (bannerJumpUrls.isEmpty())
                return@setOnBannerListener
            // 点击的是加载失败的默认图时重新请求 Banner
            if (bannerImgUrls[position] == R.mipmap.banner_error) {
                mModel.getBanner()
                return@setOnBannerListener
            }
            bannerJumpUrls[position].let {
                // A null jump_url was stored as "", so items without a link open nothing.
                if (it.isNotEmpty()) {
                    val intent = Intent(context, PhaseHallActivity::class.java)
                    intent.putExtra("url", it)
                    startActivity(intent)
                }
            }
        }
    }

    // Each clickable header view gets its own handler object, built with this fragment, through
    // setOnNoMultiClick.
    private fun initEvent() {
        SearchNoteClick(this).let {
            setOnNoMultiClick(tv_search_note, it)
        }
        SearchBarClick(this).let {
            setOnNoMultiClick(cl_search, it)
        }
        ServiceClick(this).let {
            setOnNoMultiClick(iv_service, it)
        }
        ChangeBgClick(this).let {
            setOnNoMultiClick(ll_changebg, it)
        }
        CropClick(this).let {
            setOnNoMultiClick(ll_crop, it)
        }
    }

    private fun initModel() {
        val fragment = this	// 注意viewLifecycleOwner 和 fragment 区别
        with(fragment) {
            // Example: a successful result with 3 items gives 3 images and autoplay on. A failure
            // or null emission gives one placeholder and autoplay off.
            mModel.adverBean.observe(this@HomeFragment.viewLifecycleOwner, Observer {
                // 无论请求成功或失败，最终都至少有一张 Banner 显示（默认 R.mipmap.banner_error）
                bannerImgUrls.clear()
                bannerJumpUrls.clear()
                val defImgUrl = R.mipmap.banner_error
                // it?.code makes a null emission fail this test, so it falls to the placeholder
                // branch.
                if (Constants.HTTP_SUCCESS == it?.code && it.result != null) {
                    it.result?.forEach {
                        bannerImgUrls.add(it.img_url ?: defImgUrl)
                        bannerJumpUrls.add(it.jump_url ?: "")
                    }
                } else {
                    Logger.debug("主页面获取广告图片失败 ：code=${it?.code} error=${it?.error}")
                    bannerImgUrls.add(defImgUrl)
                    bannerJumpUrls.add("")
                }

                bn_bga.setImages(bannerImgUrls)
                bn_bga.setBannerAnimation(Transformer.Default)
                // Autoplay only makes sense with two or more images; onStart uses the same size
                // test to resume it.
                bn_bga.isAutoPlay(bannerImgUrls.size > 1)
                bn_bga.setDelayTime(3000)
                bn_bga.setIndicatorGravity(BannerConfig.CENTER)
                bn_bga.start()
            })

            mModel.specs.observe(this@HomeFragment.viewLifecycleOwner, Observer {
                // Success needs both the success code and a non-empty list; otherwise the current
                // items stay and the error is toasted.
                var succ = it.code == Constants.HTTP_SUCCESS
                val list = it.result
                if (succ) {
                    if (list === null || list.isEmpty()) {
                        succ = false
                    }
                }
                if (succ) {
                    specInfos.clear()
                    // Not null here, because succ was cleared for a null or empty list.
                    specInfos.addAll(list!!)
                    specAdapter.notifyDataSetChanged()
                } else {
                    Logger.toastNormal("${it.error}")
                }
            })

            mModel.groupSpecs.observe(this@HomeFragment.viewLifecycleOwner, Observer {
                var succ = it.code == Constants.HTTP_SUCCESS
                val list = it.result
                if (succ) {
                    if (list === null || list.isEmpty()) {
                        succ = false
                    }
                }
                if (succ) {
                    groups.clear()
                    it.result!!.forEach {
                        // Only the first five groups are kept. Returning from forEach skips just
                        // the current element, so the loop still runs over the whole list. Groups
                        // is cleared first, so a second emission replaces the existing items.
                        if (groups.size == 5) // 只显示五个场景
                            return@forEach
                        groups.add(it)
                    }
                    // Example: 8 groups from the server give 5 kept plus this "更多场景" entry, 6 in
                    // all, which uses all_icon from the response.
                    groups.add(Groups("更多场景", it.all_icon, null))
                    groupAdapter.notifyDataSetChanged()
                } else {
                    Logger.toastNormal("${it.error}")
                }
            })

            mModel.userInfo.observe(this@HomeFragment.viewLifecycleOwner, UserInfoObserver)
        }
    }

    private fun initScroll() {
        // Both parameter objects are fetched once and then changed and reassigned on every scroll
        // event.
        val lp = cl_search.layoutParams as ViewGroup.MarginLayoutParams
        val lpTitle = tv_app_name.layoutParams as ViewGroup.MarginLayoutParams

        sv_home.setOnScrollChangeListener(object : AnimationNestedScrollView.ScrollChangeListener {
            override fun onScrollChange(y: Float) {
                // Example with tvTitleTopMargin = 24px and y = 48: titleTop = 24 − 12 = 12, so
                // alpha = 127. From y = 96 onward, alpha stays 0 while the title margin keeps
                // going negative, because only alpha is clamped.
                var top = llSearchMaxTopMargin - y * 1.2f
                var w = (llSearchMaxWidth) - y * 1.2f
                val titleTop = tvTitleTopMargin - y * 0.25f
                if (w < llSearchMinWidth)
                    w = llSearchMinWidth.toFloat()
                // Top margin and width are floored at their minimums, so past that scroll the
                // search bar stays fixed.
                if (top < llSearchMinTopMargin)
                    top = llSearchMinTopMargin.toFloat()

                var alpha = 255 * titleTop / tvTitleTopMargin
                if (alpha < 0)
                    alpha = 0f
                tv_app_name.setTextColor(tv_app_name.textColors.withAlpha(alpha.toInt()))
                lpTitle.topMargin = titleTop.toInt()
                tv_app_name.layoutParams = lpTitle

                lp.setMargins(DensityTool(context!!).dpToPx(16f), top.toInt(), DensityTool(context!!).dpToPx(16f), 0)
                lp.topMargin = top.toInt()
                lp.width = w.toInt()
                cl_search.layoutParams = lp
            }
        })
    }

    // Requests hot specs, attaches both adapters, wires spec clicks, then requests groups; the
    // data arrives through the observers set up in initModel.
    private fun initSpec() {
        mModel.getHotSpec()
        rv_hot_spec.adapter = specAdapter
        rv_group_spec.adapter = groupAdapter
        specAdapter.setOnItemClickListener(object : OnItemClickListener<SpecInfo> {
            override fun onItemClick(itemView: View, layoutPosition: Int, item: SpecInfo) {
                val intent = Intent(context, SpecInfoActivity::class.java)
                // photo_params!! throws if a spec item has no photo_params; the whole item also
                // goes along as "data".
                intent.putExtra("specId", item.photo_params!!.spec_id)
                intent.putExtra("data", item)
                startActivity(intent)
            }

        })
        mModel.getGroupSpecList()
    }

    fun showSearchDialog() {
        // Outside touches do not close the dialog; the cancel and confirm handlers receive it so
        // they can act on it.
        val dialog = MaterialDialog(context!!).customView(R.layout.dialog_search, null, false, true, false, false)
        dialog.cancelOnTouchOutside(false)
        dialog.cornerRadius(8f)
        val view: ImageView = dialog.findViewById(R.id.iv_search_cancel)
        val tv_search_sure = dialog.findViewById<TextView>(R.id.tv_search_sure)
        view.setOnClickListener(SearchCancelClick(dialog))
        tv_search_sure.setOnClickListener(SearchSureClick(dialog))
        dialog.show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Scoped to the fragment rather than its view, so the model outlives a view teardown,
        // while the observers are registered again for each new view.
        mModel =
            ViewModelProviders.of(this).get(HomeViewModel::class.java)

        return inflater.inflate(R.layout.fragment_home, container, false)

    }

    override fun onStart() {
        super.onStart()
        // On the first start the list is still empty, so here autoplay resumes only on later
        // starts; the first run relies on isAutoPlay in the observer.
        if (bannerImgUrls.size > 1)		// 有多于一张 Banner 广告时才调
            bn_bga.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        // stopAutoPlay may throw if the banner has not been configured yet; that is only logged.
        try {
            bn_bga.stopAutoPlay()
        } catch (e: Exception) {
            Logger.debug("banner::$e")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initModel runs before the requests in initBanner and initSpec, and every step needs the
        // synthetic views that exist once onViewCreated runs.
        initModel()
        initBanner()
        initSpec()
        initEvent()
        initScroll()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
