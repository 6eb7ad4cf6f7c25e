/*
 * Hosts a delivery map inside a bottom sheet overlay. onViewCreated starts the sheet hidden,
 * embeds a DeliveryMapFragment built from the same delivery id and "from" arguments, and posts an
 * expand so the sheet opens after layout. The close button, back press and a collapse all go
 * through toggleBottomSheet, which flags hideRequested, posts a hide and calls showFloatingView.
 * The behavior callback then calls dismissFloatingView once the hidden state is reached.
 */
package app.delivery5

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import app.delivery.ErrorReporter
import app.injection2.OverlayFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.raltarel.android.R
import extensions.commitFragment

class DeliveryMapBottomSheetFragment : OverlayFragment<Any>() {

    /**
     * Set by toggleBottomSheet just before it hides the sheet, so the hidden-state callback can
     * tell that hide apart from any other; nothing resets it to false.
     */
    private var hideRequested = false
    /**
     * Lazy because it calls requireView(); the first access, in onViewCreated, must come after the
     * view exists.
     */
    private val bottomSheetBehavior by lazy {
        BottomSheetBehavior.from(requireView().findViewById<ConstraintLayout>(R.id.bottom_sheet))
            .apply {
                // Collapsing closes the sheet; reaching the hidden state dismisses the overlay.
                addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        when (newState) {
                            BottomSheetBehavior.STATE_COLLAPSED -> toggleBottomSheet()
                            // dismissFloatingView gets false when toggleBottomSheet started the
                            // hide and true for any other hide.
                            BottomSheetBehavior.STATE_HIDDEN -> dismissFloatingView(!hideRequested)
                            else -> Unit
                        }
                    }
                })
            }
    }

    /**
     * A visible sheet is hidden on a later frame, with showFloatingView called at once; an already
     * hidden sheet dismisses the overlay directly with false.
     */
    private fun toggleBottomSheet() {
        if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN) {
            hideRequested = true
            // Posting moves the state change out of the current click or behavior callback and
            // into the view's message queue.
            requireView().findViewById<ConstraintLayout>(R.id.bottom_sheet).post(::hideBottomSheet)
            showFloatingView()
        } else {
            dismissFloatingView(false)
        }
    }

    private fun hideBottomSheet() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    private fun expandBottomSheet() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun onCloseClicked(view: View) {
        toggleBottomSheet()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutResId() = R.layout.fragment_delivery_map_bottom_sheet

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<FrameLayout>(R.id.clipped_container).apply {
            clipToOutline = true
        }

        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        // skipCollapsed makes a sheet that is hiding after being expanded pass over the collapsed
        // state.
        bottomSheetBehavior.skipCollapsed = true

        hideFloatingView()

        // A missing or empty id is reported and setup stops, leaving the sheet hidden with no map
        // and no close listener.
        val deliveryId = arguments?.getString("extra_delivery_id")
        if (deliveryId.isNullOrEmpty()) {
            ErrorReporter.reportException(IllegalStateException("A valid deliveryId must be provided"))
            return
        }
        val deliveryMapFragment = DeliveryMapFragment.newInstance(deliveryId, arguments?.getString("extra_from"))

        childFragmentManager.commitFragment(
            deliveryMapFragment,
            R.id.fl_map_container,
            FRAGMENT_TAG
        )

        view.findViewById<ImageButton>(R.id.close_button).apply {
            setOnClickListener(::onCloseClicked)
        }

        // Posted so the expand runs only after the view has been laid out in its hidden state.
        view.post(::expandBottomSheet)
    }

    override fun onBackPressed(): Boolean {
        // Back is always consumed; the overlay closes through the same path as the close button.
        toggleBottomSheet()
        return true
    }

    companion object {
        private const val FRAGMENT_TAG = "delivery-map-fragment"
        /**
         * The keys match the ones onViewCreated reads and passes on to DeliveryMapFragment.
         */
        fun newInstance(deliveryId: String, from: String) =
            DeliveryMapBottomSheetFragment()
                .apply {
                    arguments = bundleOf(
                        "extra_delivery_id" to deliveryId,
                        "extra_from" to from
                    )
                }
    }
}
