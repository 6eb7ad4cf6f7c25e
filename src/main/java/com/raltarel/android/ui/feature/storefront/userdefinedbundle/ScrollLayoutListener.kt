package com.raltarel.android.ui.feature.storefront.userdefinedbundle

import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * One-shot layout listener that tracks an impression once the list has a real size.
 */
internal class ScrollLayoutListener(
    private val recyclerView: RecyclerView,
    private val descriptorObserver: DescriptorObserver
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // A zero width or height means the list is not measured yet. The listener stays registered
        // and retries on the next layout pass.
        if (recyclerView.measuredWidth > 0 && recyclerView.measuredHeight > 0) {
            val layoutManager =
                recyclerView.layoutManager as? LinearLayoutManager
            // Track the impression once the list is measured and has a laid out position,
            // or right away when the list is empty or there is no linear layout manager.
            if (layoutManager == null || layoutManager.itemCount == 0 ||
                layoutManager.findFirstVisibleItemPosition() != -1) {
                // The listener is removed before tracking, so this listener reports only one
                // impression.
                recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                descriptorObserver.fragment.getTracker().scheduleScan()
            }
        }
    }
}
