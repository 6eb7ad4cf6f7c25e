package com.raltarel.android.ui.widget.waitlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.raltarel.android.R
import com.raltarel.android.model.WaitListInfo

/**
 * Shows the user's place on the waiting list (title, message, how many are before them); tagged
 * with its class name so the screen can find it to update.
 */
class WaitlistPageView(context: Context) : FrameLayout(context) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_waitlist_page, this, true)
        tag = WaitlistPageView::class.java.name
    }

    fun bind(info: WaitListInfo, noticeId: String?, clickListener: View.OnClickListener) {
        listOf(R.id.caret_img, R.id.contact_btn, R.id.done_btn, R.id.logout_txt, R.id.txt_impressum)
            .forEach { findViewById<View>(it).setOnClickListener(clickListener) }
        update(info, noticeId)
    }

    fun update(info: WaitListInfo, noticeId: String?) {
        findViewById<TextView>(R.id.waitlist_title).text = info.title
        findViewById<TextView>(R.id.waitlist_message).text = info.message
        findViewById<TextView>(R.id.waitlist_counter).text =
            listOfNotNull(info.counterMessagePre, info.before.toString(), info.counterMessagePost).joinToString(" ")
        // A notice page ends with a done button instead of the caret to the next page.
        findViewById<View>(R.id.done_btn).visibility = if (noticeId != null) View.VISIBLE else View.GONE
        findViewById<View>(R.id.caret_img).visibility = if (noticeId != null) View.GONE else View.VISIBLE
    }
}
