/*
 * Applies each screen descriptor to the bundle fragment. When analytics are on and the fragment is
 * user-visible, it also registers a layout listener that schedules a tracker scan once the list is
 * measured, and marks the view model visible.
 */
package com.raltarel.android.ui.feature.storefront.userdefinedbundle

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.raltarel.android.R
import app.descriptor.ScreenDescriptor

internal class DescriptorObserver(val fragment: UserDefinedBundleFragment) :
    Observer<ScreenDescriptor> {

    override fun onChanged(descriptor: ScreenDescriptor) {
        handleDescriptor(descriptor)
    }

    private fun handleDescriptor(descriptor: ScreenDescriptor) {
        fragment.applyDescriptor(descriptor)

        if (fragment.isAnalyticsEnabled() && fragment.userVisibleHint) {
            val recyclerView = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
            // Each qualifying descriptor adds another listener. Each one removes itself after its
            // first measured layout.
            recyclerView.viewTreeObserver.addOnGlobalLayoutListener(
                ScrollLayoutListener(recyclerView, this)
            )
            fragment.getViewModel().onVisible()
        }
    }
}
