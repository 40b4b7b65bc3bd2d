/*
 * Keeps a most-recent-first list of search words in AppPreferences and shows it as tags. A search
 * can come from the button, the keyboard's search action or a tag. Each one stores the word,
 * refreshes the tags and asks SearchViewModel, whose specs then replace the shown results.
 */
package com.cymezo.OneInchPhoto.ui.activity

import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.Observer
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.adapter.SpecsAdapter
import com.cymezo.OneInchPhoto.base.BaseActivity
import com.cymezo.OneInchPhoto.data.Specs
import com.cymezo.OneInchPhoto.ui.view.Tag.OnTagClickListener
import com.cymezo.OneInchPhoto.utils.AppPreferences
import com.cymezo.OneInchPhoto.utils.Logger
import com.cymezo.OneInchPhoto.viewModel.SearchViewModel
import kotlinx.android.synthetic.main.activity_search.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/** Searches the specs by a keyword; the words searched before are shown as tags. */
class SearchActivity : BaseActivity() {

    private val mModel: SearchViewModel by viewModel()
    private val specs = mutableListOf<Specs>()

    override fun getView() = R.layout.activity_search

    override fun initUI() {
        rv_specs.adapter = SpecsAdapter(this, R.layout.item_specs, specs)
        // A tag fills the field with its word and searches it, which also moves that word to the
        // front of the list.
        ftl_words.setOnTagClickListener(OnTagClickListener { layout, position ->
            et_keyword.setText(layout.lists[position])
            search()
        })
        showWords()
        mModel.specs.observe(this, Observer {
            // Each answer replaces the results rather than adding to them.
            specs.clear()
            specs.addAll(it)
            rv_specs.adapter!!.notifyDataSetChanged()
        })
    }

    override fun initEvent() {
        tv_search.setOnClickListener { search() }
        et_keyword.setOnEditorActionListener { _, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_SEARCH).also { if (it) search() }
        }
    }

    private fun showWords() {
        ftl_words.lists = AppPreferences().getCacheSearchWords()
        ftl_words.reloadData()
        // An empty FlowTagLayout would take all the height left
        ftl_words.visibility = if (ftl_words.lists.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun search() {
        val keyword = et_keyword.text.toString().trim()
        if (keyword.isEmpty()) {
            Logger.toastNormal("请输入搜索关键词")
            return
        }
        // The word goes to the front and its earlier entry is removed, e.g. [a, b, c] becomes [b,
        // a, c] after searching b.
        AppPreferences().setCacheSearchWords(listOf(keyword) + (AppPreferences().getCacheSearchWords() - keyword))
        showWords()
        mModel.search(keyword)
    }
}
