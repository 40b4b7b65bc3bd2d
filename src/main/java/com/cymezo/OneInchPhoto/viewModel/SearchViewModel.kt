package com.cymezo.OneInchPhoto.viewModel

import androidx.lifecycle.MutableLiveData
import com.cymezo.OneInchPhoto.base.BaseViewModel
import com.cymezo.OneInchPhoto.data.GroupSpecs
import com.cymezo.OneInchPhoto.data.Specs

/** Searches the spec groups by a keyword; specs holds the specs found, each once. */
class SearchViewModel : BaseViewModel() {
    val specs = MutableLiveData<List<Specs>>()

    fun search(keyword: String) = launch<GroupSpecs> {
        request = { api.searchGroupSpecs(keyword) }
        // A spec found in several groups appears once, by spec_id; a null result or null
        // specs_info counts as empty.
        onResponse = { bean -> specs.value = bean.result.orEmpty().flatMap { it.specs_info.orEmpty() }.distinctBy { it.spec_id } }
    }
}
