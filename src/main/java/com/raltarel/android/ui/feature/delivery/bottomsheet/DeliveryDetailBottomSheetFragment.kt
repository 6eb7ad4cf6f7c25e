/*
 * Shows a DeliveryDetailFragment inside a scrollable bottom sheet over a scrim. On view creation
 * it passes the delivery id from its arguments to the child fragment. The sheet starts hidden, and
 * a posted call then expands it once layout has run. Closing goes through hideSheet, which sets
 * dismissRequested and posts a hide. The sheet callback reacts to STATE_HIDDEN by calling
 * hideFloating with the negation of that flag, so a sheet the user drags away is handled
 * differently from one hidden by request.
 */
package com.raltarel.android.ui.feature.delivery.bottomsheet

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.raltarel.android.R
import extensions.replaceFragment
import com.raltarel.android.ui.feature.delivery.DeliveryDetailFragment
import com.raltarel.android.ui.fragment.FloatingFragment
import com.raltarel.android.ui.widget.ScrollableBottomSheet

/**
 * Bottom sheet fragment to display delivery detail.
 */
class DeliveryDetailBottomSheetFragment : FloatingFragment<Any>() {

    override fun getLayoutResId(): Int =
        R.layout.fragment_delivery_detail_bottom_sheet

    /**
     * Set to true only by hideSheet. The hidden-state callback passes its negation to
     * hideFloating, so a drag-to-hide passes true and a requested hide passes false.
     */
    private var dismissRequested: Boolean = false

    /**
     * Lazy because requireView() works only once the view exists; the first access is in
     * setupSheet, called from onViewCreated.
     */
    private val bottomSheet: ScrollableBottomSheet<ConstraintLayout> by lazy {
        (ScrollableBottomSheet.from(requireView().findViewById(R.id.bottom_sheet)) as ScrollableBottomSheet<ConstraintLayout>).apply {
            setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        // Collapsed is not kept as a resting state: reaching it starts a full hide
                        // through hideSheet.
                        BottomSheetBehavior.STATE_COLLAPSED -> hideSheet()
                        BottomSheetBehavior.STATE_HIDDEN -> hideFloating(!dismissRequested)
                        else -> Unit
                    }

                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // Nothing to do here
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument becomes an empty id, which is still handed on to the detail fragment.
        val deliveryId = arguments?.getString(EXTRA_SELECTED_DELIVERY_ID) ?: ""
        val detailFragment = DeliveryDetailFragment().apply {
            arguments =
                DeliveryDetailFragment.createArguments(
                    deliveryId
                )
        }
        childFragmentManager.replaceFragment(detailFragment, R.id.fl_container)
        setupSheet()
    }

    /**
     * Back is always consumed; the sheet hides first and the floating fragment closes when the
     * hidden state arrives.
     */
    override fun onBackPressed(): Boolean {
        hideSheet()
        return true
    }

    private fun setupSheet() {
        view!!.findViewById<FrameLayout>(R.id.fl_container)
            .setClipToOutline(true)
        // Starting hidden and posting the expand (below) makes the move to expanded happen after
        // the sheet has been laid out.
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN)
        bottomSheet.setHideable(true)
        showScrim()
        view!!.findViewById<ConstraintLayout>(R.id.bottom_sheet)
            .post { bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED) }
    }

    private fun hideSheet() {
        // When the sheet is already hidden, setting STATE_HIDDEN again would fire no callback, so
        // hideFloating(false) is called directly instead.
        if (bottomSheet.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            dismissRequested = true
            view!!.findViewById<ConstraintLayout>(R.id.bottom_sheet).post {
                bottomSheet.setState(
                    BottomSheetBehavior.STATE_HIDDEN
                )
            }
            hideScrim()
        } else {
            hideFloating(false)
        }
    }

    companion object {

        const val EXTRA_SELECTED_DELIVERY_ID = "extra_selected_delivery_id"

        fun newArguments(deliveryId: String): Bundle {
            return bundleOf(
                EXTRA_SELECTED_DELIVERY_ID to deliveryId
            )
        }
    }
}
