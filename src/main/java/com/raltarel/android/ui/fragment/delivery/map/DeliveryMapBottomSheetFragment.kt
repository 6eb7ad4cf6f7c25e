/*
 * Shows a delivery map inside a bottom sheet that starts hidden, slides open once layout is done,
 * and closes itself by sliding back to hidden. The sheet behavior and its state callback are
 * created on first access, and that first access needs the view to exist. The back key, the close
 * button and a collapse all go through collapseSheet. collapseSheet sets dismissPending, animates
 * the sheet to hidden and calls markDismissed. When the sheet reaches hidden, applySheetState runs
 * without animation if a dismiss is pending. create stores the delivery id and origin in the
 * arguments, and onViewCreated passes them on to a child DeliveryMapFragment.
 */
package com.raltarel.android.ui.fragment.delivery.map

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN
import com.raltarel.android.R
import com.raltarel.android.extensions.addFragment
import com.raltarel.android.ui.fragment.FloatingFragment
import com.raltarel.android.util.ErrorReporter

class DeliveryMapBottomSheetFragment : FloatingFragment<Any?>() {
    /**
     * This is lazy because requireView throws before the view exists, so it must not be touched
     * before onViewCreated.
     */
    private val behaviorLazy = lazy {
        val behavior = BottomSheetBehavior.from(requireView().findViewById<ConstraintLayout>(R.id.bottom_sheet))
        behavior.setBottomSheetCallback(
            object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        // The sheet never rests collapsed: any collapse, such as a drag down, is
                        // treated as a request to dismiss.
                        BottomSheetBehavior.STATE_COLLAPSED -> collapseSheet()
                        // When a dismiss is pending the slide has already played, so the final
                        // state is applied without a second animation.
                        BottomSheetBehavior.STATE_HIDDEN -> applySheetState(
                            animated = !dismissPending
                        )
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
            }
        )
        behavior
    }
    private val behavior by behaviorLazy
    private var dismissPending = false

    /**
     * The back key is always consumed and turned into a dismiss.
     */
    override fun onBackPressed(): Boolean {
        collapseSheet()
        return true
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        requireView().findViewById<FrameLayout>(R.id.fl_map_container).clipToOutline = true

        behavior.state = STATE_HIDDEN
        behavior.isHideable = true

        initSheet()

        // Retrieve the provided deliveryId or report an error
        arguments?.getString("extra_delivery_id").let {
            // If the id is null or empty, the error is reported and the sheet stays hidden, with
            // no map and no close listener.
            if (it.isNullOrEmpty()) {
                ErrorReporter.reportError(IllegalStateException("A valid deliveryId must be provided"))
            } else {

                // Retrieve the provided from or null
                val fromLocation = arguments?.getString("extra_from")
                val fragment = DeliveryMapFragment.create(it, fromLocation)
                childFragmentManager.addFragment(
                    fragment,
                    R.id.fl_map_container,
                    "delivery-map-fragment"
                )
                requireView().findViewById<ImageButton>(R.id.btn_close).setOnClickListener {
                    collapseSheet()
                }
                // The post waits until after layout, so the sheet animates up from hidden instead
                // of appearing already open.
                v.post {
                    behavior.state = STATE_EXPANDED
                }
                // This returns from onViewCreated itself, because let is inline.
                return
            }
        }
    }

    /**
     * If the sheet is visible, the hide is posted and markDismissed runs at once, without waiting
     * for the animation to finish. If it is already hidden, the hidden state is applied directly
     * and without animation.
     */
    private fun collapseSheet() = if (behavior.state != STATE_HIDDEN) {
        dismissPending = true
        requireView().findViewById<ConstraintLayout>(R.id.bottom_sheet).post {
            behavior.state = STATE_HIDDEN
        }
        markDismissed()
    } else {
        applySheetState(animated = false)
    }

    override fun getLayoutResId() = R.layout.fragment_delivery_map_bottom_sheet

    companion object Factory {
        /**
         * from is non-null here, even though DeliveryMapFragment.create also accepts null.
         */
        fun create(deliveryId: String, from: String) = DeliveryMapBottomSheetFragment().apply {
            this.arguments = bundleOf(
                "extra_delivery_id" to deliveryId,
                "extra_from" to from
            )
        }
    }
}
