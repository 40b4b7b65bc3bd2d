/*
 * Shows the common problems and the service phone number from SettingViewModel. initUI sets up the
 * list adapter and both observers, and initEvent then requests both, so each answer reaches an
 * observer that already exists.
 */
package com.cymezo.OneInchPhoto.ui.activity

import androidx.lifecycle.Observer
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.adapter.ProblemAdapter
import com.cymezo.OneInchPhoto.base.BaseActivity
import com.cymezo.OneInchPhoto.data.ProblemBean
import com.cymezo.OneInchPhoto.ui.fragment.setting.SettingViewModel
import kotlinx.android.synthetic.main.activity_customer_service.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/** Customer service: the common problems, each opened by a tap, and the service phone number. */
class CustomerServiceActivity : BaseActivity() {

    private val mModel: SettingViewModel by viewModel()
    private val problems = mutableListOf<ProblemBean>()

    override fun getView() = R.layout.activity_customer_service

    override fun initUI() {
        rv_problem.adapter = ProblemAdapter(this, R.layout.item_problem, problems)
        mModel.phoneNumberBean.observe(this, Observer { tv_phone.text = it.result })
        mModel.problemBean.observe(this, Observer {
            // Each answer replaces the list rather than adding to it, and a null result leaves it
            // empty; the adapter holds this same list, so only a notify is needed.
            problems.clear()
            problems.addAll(it.result.orEmpty())
            rv_problem.adapter!!.notifyDataSetChanged()
        })
    }

    override fun initEvent() {
        mModel.getPhoneNumbers()
        mModel.getProblems()
    }
}
