/*
 * Loads the home screen's banner, hot specs, spec groups and user info, each into its own
 * LiveData. Every getter first checks the matching injected bean. If its result is set, that bean
 * is posted straight away. Otherwise a request runs through BaseViewModel's launch, and a response
 * whose code equals Constants.HTTP_SUCCESS is copied into the bean, so later calls skip the
 * network. The full response is posted either way, so observers must check its code themselves.
 */
package com.cymezo.OneInchPhoto.ui.fragment.home

import androidx.lifecycle.MutableLiveData
import com.cymezo.OneInchPhoto.base.BaseViewModel
import com.cymezo.OneInchPhoto.data.AdverBean
import com.cymezo.OneInchPhoto.data.Constants
import com.cymezo.OneInchPhoto.data.GroupSpecs
import com.cymezo.OneInchPhoto.data.SearchSpecKeyBean
import com.cymezo.OneInchPhoto.data.UserInfoBean
import org.koin.java.KoinJavaComponent.inject

class HomeViewModel : BaseViewModel() {

    // Injected beans act as a cache; a non-null result skips the request
    private val banner: AdverBean by inject(AdverBean::class.java)
    private val hotSpec: SearchSpecKeyBean by inject(SearchSpecKeyBean::class.java)
    private val groups: GroupSpecs by inject(GroupSpecs::class.java)
    /**
     * Each LiveData is lazy, so it is created on first access by an observer or a getter.
     */
    val adverBean: MutableLiveData<AdverBean> by lazy { MutableLiveData<AdverBean>() }
    val specs: MutableLiveData<SearchSpecKeyBean> by lazy { MutableLiveData<SearchSpecKeyBean>() }
    val groupSpecs: MutableLiveData<GroupSpecs> by lazy { MutableLiveData<GroupSpecs>() }
    private val userInfoBean: UserInfoBean by inject(UserInfoBean::class.java)
    val userInfo: MutableLiveData<UserInfoBean> by lazy { MutableLiveData<UserInfoBean>() }

    fun getBanner() {
        if (banner.result != null) {
            adverBean.value = banner;
        } else {
            launch<AdverBean> {
                request = { api.getAdver("and_top") }
                onResponse = {
                    if (it.code == Constants.HTTP_SUCCESS) {
                        banner.result = it.result
                        banner.code = it.code

                    }
                    adverBean.value = it
                }
                // A failed call posts null, so the fragment shows its fallback banner.
                onError = { adverBean.value = null; false }
            }
        }


    }

    fun getGroupSpecList() {
        if (groups.result != null) {
            groupSpecs.value = groups
        } else {
            // No onError is set here, unlike in getBanner, so a failure does not post null.
            launch<GroupSpecs> {
                request = { api.getGroupSpecs() }
                onResponse = {
                    if (it.code == Constants.HTTP_SUCCESS) {
                        // Unlike the other getters, this one also copies all_icon, so a cached
                        // groups bean carries the icon along with the result.
                        groups.all_icon = it.all_icon
                        groups.code = it.code
                        groups.result = it.result
                    }
                    groupSpecs.value = it

                }

            }
        }


    }

    fun getHotSpec() {
        if (hotSpec.result != null) {
            specs.value = hotSpec;
        } else {
            launch<SearchSpecKeyBean>() {
                request = { api.getHotSpecsDetail() }
                onResponse = {
                    if (it.code == Constants.HTTP_SUCCESS) {
                        hotSpec.result = it.result
                        hotSpec.code = it.code
                    }
                    specs.value = it
                }

            }
        }
    }

    fun getUser() {
        if (userInfoBean.result != null) {
            userInfo.value = userInfoBean
        } else {
            launch<UserInfoBean> {
                request = { api.getUserInfo() }
                onResponse = {
                    if (it.code == Constants.HTTP_SUCCESS) {
                        // Only result is cached and code is not copied, so a cached userInfoBean
                        // is posted with whatever code it already held.
                        userInfoBean.result = it.result
                    }
                    userInfo.value = it
                }

            }
        }


    }
}
