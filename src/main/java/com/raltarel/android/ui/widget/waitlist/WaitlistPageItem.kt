package com.raltarel.android.ui.widget.waitlist

import android.view.View
import android.view.ViewGroup
import com.raltarel.android.model.WaitListInfo

/**
 * A page of the waiting list: the user's place in it (noticeId null), or a notice about it.
 * Its buttons report to the given click listener.
 */
open class WaitlistPageItem(
    var info: WaitListInfo,
    protected val clickListener: View.OnClickListener,
    var noticeId: String? = null,
) {
    open fun createView(container: ViewGroup): View =
        WaitlistPageView(container.context).apply { bind(info, noticeId, clickListener) }

    fun update(info: WaitListInfo, noticeId: String?) {
        this.info = info
        this.noticeId = noticeId
    }
}
