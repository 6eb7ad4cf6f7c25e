/*
 * Shows the final confirmation screen of the delivery feedback flow. It shares the activity-scoped
 * DeliveryFeedbackViewModel to read the delivery id. It reads the confirmation state from its
 * arguments, falling back to REPORT, and embeds FeedbackConfirmationContainerFragment with that
 * state's string form and a close callback. Closing, by back press or by that callback, opens the
 * basket for FREE_IN_BASKET and home for any other state. Each onResume logs a screen view tagged
 * with the delivery id.
 */
package com.raltarel.android.ui.feature.deliveryfeedback

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProviders
import com.raltarel.android.R
import app.analytics2.AnalyticsTracker
import app.descriptor.ScreenType
import app.instance.InstanceHolder
import extensions.replaceFragment
import com.raltarel.android.navigation.feedback.BadQualityPresenter
import profile.editor.PresenterBase
import com.raltarel.android.model.FeedbackConfirmationState
import viewmodel.ViewModelFactory
import com.raltarel.android.ui.container.FeedbackConfirmationArgs
import com.raltarel.android.ui.container.FeedbackConfirmationContainerFragment
import com.raltarel.android.ui.fragment.BaseNavigationFragment
import javax.inject.Inject

class FeedbackConfirmationFragment : BaseNavigationFragment<PresenterBase>() {
    override fun getLayoutResId(): Int = R.layout.fragment_feedback_confirmation

    override fun currentModule(): PresenterBase? {
        // A null presenter passes, but a non-null one that is not a PresenterBase throws
        // ClassCastException.
        return findFeedbackNavigator() as PresenterBase?
    }

    /**
     * Gives null when the navigation host is not a BadQualityPresenter.
     */
    protected fun findFeedbackNavigator(): BadQualityPresenter? {
        return navigationManager.getHost() as? BadQualityPresenter
    }

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var analyticsHelper: AnalyticsTracker

    private lateinit var viewModel: DeliveryFeedbackViewModel

    private lateinit var confirmationState: FeedbackConfirmationState

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceHolder.getInstance().inject(this)
        // Scoping to the activity returns the same instance the activity seeded with the delivery
        // id; without an activity this throws instead.
        viewModel =
                activity?.let { ViewModelProviders.of(it, viewModelFactory).get(DeliveryFeedbackViewModel::class.java) }
                        ?: throw IllegalStateException("Fragment $this has not been attached yet. Can't access activity's ViewModel.")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument, or one of another type, falls back to REPORT.
        confirmationState = arguments?.getSerializable(EXTRA_FEEDBACK_CONFIRMATION_STATE) as? FeedbackConfirmationState
                ?: FeedbackConfirmationState.REPORT

        childFragmentManager.replaceFragment(
                FeedbackConfirmationContainerFragment.newInstance(
                        FeedbackConfirmationArgs(confirmationState.toString()) { navigateOnClose() }),
                R.id.fl_container
        )
    }

    override fun onResume() {
        super.onResume()
        // onResume runs on every return to the foreground, so the screen view is logged each time,
        // not once.
        trackConfirmationView()
    }

    /**
     * This is not an override and always reports the back press as consumed.
     */
    fun onBackPressed(): Boolean {
        navigateOnClose()
        return true
    }

    private fun navigateOnClose() {
        // When the fragment has no context, nothing is opened.
        context?.let {
            if (confirmationState == FeedbackConfirmationState.FREE_IN_BASKET) {
                navigationManager.openBasket(it)
            } else {
                navigationManager.openHome(it)
            }
        }
    }

    private fun trackConfirmationView() {
        // The id is the one DeliveryFeedbackActivity set on the shared view model in its onCreate.
        val deliveryId = viewModel.deliveryId

        analyticsHelper.trackScreen(
                AnalyticsTracker.EventBuilder(ScreenType.CARD_DELIVERY_RATING)
                        .putParam("delivery_id", deliveryId)
                        .buildScreen()
        )
    }

    companion object {
        const val EXTRA_FEEDBACK_CONFIRMATION_STATE = "extra_feedback_confirmation_state"

        /**
         * Pairs with the getSerializable read in onViewCreated under the same key.
         */
        fun newArguments(state: FeedbackConfirmationState): Bundle {
            return bundleOf(EXTRA_FEEDBACK_CONFIRMATION_STATE to state)
        }
    }
}
