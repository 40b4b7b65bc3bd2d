/*
 * Opens CustomerServiceActivity and waits until both the phone number and three common problems
 * from the server are shown. It then checks that a problem's answer starts hidden and that each
 * tap on its title row toggles it, so two taps hide it again.
 */
package com.cymezo.OneInchPhoto.ui.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomerServiceActivityTest : StandInTest() {

    @Test
    fun showsThePhoneNumberAndTheCommonProblemsThatOpenAndCloseOnATap() {
        val service = Robolectric.buildActivity(CustomerServiceActivity::class.java).setup().get()
        val problems = service.findViewById<RecyclerView>(R.id.rv_problem)
        // The row count and the phone come from separate replies, so both are awaited together.
        waitUntil { problems.childCount == 3 && service.findViewById<TextView>(R.id.tv_phone).text.toString() == "400-800-1234" }
        val row = problems.getChildAt(0)
        assertEquals("照片不合格怎么办？", row.findViewById<TextView>(R.id.tv_question_title).text.toString())
        val content = row.findViewById<View>(R.id.tv_question_content)
        assertEquals(View.GONE, content.visibility)
        row.findViewById<View>(R.id.ll_question_title).performClick()
        assertEquals(View.VISIBLE, content.visibility)
        row.findViewById<View>(R.id.ll_question_title).performClick()
        assertEquals(View.GONE, content.visibility)
    }
}
