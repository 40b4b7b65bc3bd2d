/*
 * Binds question-and-answer rows for an expandable help list, where tapping a title toggles the
 * answer and swaps the down and up arrow icons.
 */
package com.cymezo.OneInchPhoto.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.base.BaseRecyclerAdapter
import com.cymezo.OneInchPhoto.base.BaseViewHolder
import com.cymezo.OneInchPhoto.data.ProblemBean

class ProblemAdapter(private var context: Context, layoutRes: Int, list: List<ProblemBean>) : BaseRecyclerAdapter<ProblemBean>(context, layoutRes, list) {

    /**
     * Title and content text are both set on every bind, even though the content view starts
     * hidden.
     */
    override fun convert(holder: BaseViewHolder, position: Int, item: ProblemBean) {
        holder.setText(R.id.tv_question_title, item.title)
        holder.setText(R.id.tv_question_content, item.content)
        // Expansion state lives only in the view's visibility, so each bind starts collapsed and a
        // recycled row does not show the previous item's state.
        val questionContent = holder.findView< TextView >(R.id.tv_question_content)
        val imageView = holder.findView< ImageView >(R.id.iv_question)
        questionContent.visibility = View.GONE
        imageView.setImageResource(R.mipmap.service_icon_down)
        // The listener reads the current visibility on each tap rather than a stored flag, so the
        // toggle always flips whatever state the row is showing.
        holder.findView<LinearLayout>(R.id.ll_question_title).setOnClickListener {
            if (questionContent.visibility == View.VISIBLE) {
                questionContent.visibility = View.GONE
                imageView.setImageResource(R.mipmap.service_icon_down)
            } else {
                questionContent.visibility = View.VISIBLE
                imageView.setImageResource(R.mipmap.service_icon_up)
            }
        }
    }
}
