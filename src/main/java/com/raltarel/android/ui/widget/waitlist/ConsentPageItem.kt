package com.raltarel.android.ui.widget.waitlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.raltarel.android.R
import com.raltarel.android.model.WaitListInfo

/**
 * A page asking the waiting user to opt in to e-mails; the consent text comes from the backend.
 */
class ConsentPageItem(
    info: WaitListInfo,
    clickListener: View.OnClickListener,
    private val consentText: String,
    noticeId: String?,
) : WaitlistPageItem(info, clickListener, noticeId) {
    override fun createView(container: ViewGroup): View =
        LayoutInflater.from(container.context).inflate(R.layout.view_waitlist_consent_page, container, false).apply {
            findViewById<TextView>(R.id.consent_text).text = consentText
            findViewById<View>(R.id.opt_in_emails_accept).setOnClickListener(clickListener)
            findViewById<View>(R.id.opt_in_emails_reject).setOnClickListener(clickListener)
        }
}
