/*
 * Switches between the two tabs with one fragment transaction per tap, finding each fragment by
 * its tag and recolouring the tab labels to mark the current one.
 */
package com.cymezo.OneInchPhoto.ui.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.ui.fragment.home.HomeFragment
import com.cymezo.OneInchPhoto.ui.fragment.setting.SettingFragment

/**
 * The main screen: HomeFragment and SettingFragment in two tabs; a fragment is made on its
 * tab's first visit and kept while the other tab shows.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Lazy, so the views are looked up only after setContentView; index 0 is home and 1 is
     * settings, the same order as the tags in showTab.
     */
    private val tabs by lazy { listOf<TextView>(findViewById(R.id.tv_tab_home), findViewById(R.id.tv_tab_setting)) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { showTab(index) } }
        showTab(0)
    }

    fun showTab(index: Int) {
        val tags = listOf("home", "setting")
        val transaction = supportFragmentManager.beginTransaction()
        tags.forEachIndexed { i, tag ->
            val fragment: Fragment? = supportFragmentManager.findFragmentByTag(tag)
            when {
                // Only the chosen tab's fragment is shown or added; the other is hidden if it
                // exists yet.
                i != index -> fragment?.let { transaction.hide(it) }
                fragment != null -> transaction.show(fragment)
                else -> transaction.add(R.id.fl_container, if (i == 0) HomeFragment() else SettingFragment(), tag)
            }
            tabs[i].setTextColor(ContextCompat.getColor(this, if (i == index) R.color.colorPrimary else R.color.textGrey))
        }
        // commitNow applies the changes at once, so a quick second tap finds the fragment just
        // added by its tag instead of adding another.
        transaction.commitNow()
    }
}
