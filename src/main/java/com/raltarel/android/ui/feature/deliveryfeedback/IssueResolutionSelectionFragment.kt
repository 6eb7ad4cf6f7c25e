/*
 * Shows a delivery-feedback screen where the user picks a resolution for an issue. The option list
 * comes from the fragment arguments and is handed, as strings, to a child container fragment. The
 * container's submit callback sends the chosen option to an activity-scoped view model and reports
 * each result status back to it. On success the host presenter is told which option was submitted.
 * The view model is set in onCreate, and every later step uses it.
 */
package com.raltarel.android.ui.feature.deliveryfeedback

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.raltarel.android.R
import app.analytics2.AnalyticsTracker
import app.descriptor.ScreenType
import app.instance.InstanceHolder
import extensions.replaceFragment
import com.raltarel.android.model.IssueResolutionOption
import com.raltarel.android.navigation.feedback.BadQualityPresenter
import profile.editor.PresenterBase
import com.raltarel.android.ui.container.FeedbackResolutionContainerFragment
import com.raltarel.android.ui.container.ResolutionContainerArgs
import com.raltarel.android.ui.fragment.BaseNavigationFragment
import viewmodel.ResultStatus
import viewmodel.ViewModelFactory
import javax.inject.Inject

class IssueResolutionSelectionFragment : BaseNavigationFragment<PresenterBase>() {

    companion object {
        /**
         * The key must match the one read in onViewCreated.
         */
        fun createArguments(availableResolutionOptions: List<IssueResolutionOption>): Bundle = bundleOf(
            "extra_available_resolution_options" to availableResolutionOptions
        )
    }

    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    @Inject
    lateinit var analyticsHelper: AnalyticsTracker

    private lateinit var viewModel: DeliveryFeedbackViewModel
    /**
     * Created lazily on the first submission, using the context's main looper.
     */
    private val mainHandler: Handler by lazy { Handler(context?.mainLooper) }

    /**
     * Returns null when the navigation host is not a BadQualityPresenter.
     */
    override fun currentModule(): PresenterBase? = getNavigationListener() as PresenterBase?

    fun getNavigationListener(): BadQualityPresenter? = navigationManager.getHost().let {
        it as? BadQualityPresenter
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        InstanceHolder.getInstance().inject(this)
        activity?.let {
            // Scoping to the activity means other fragments of the same activity get this same
            // view model instance, including its deliveryId.
            viewModel = ViewModelProviders.of(it, viewModelFactory).get(DeliveryFeedbackViewModel::class.java)
        } ?: throw IllegalStateException("Fragment $this has not been attached yet. Can't access activity's ViewModel.")
    }

    override fun getLayoutResId() = R.layout.fragment_issue_resolution_selection

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument or a value of the wrong type gives an empty list instead of a crash.
        val resolutionOptions = arguments?.getSerializable("extra_available_resolution_options")
            ?.let { it as? List<IssueResolutionOption> }
                ?: emptyList()

        // Options cross into the container as strings and come back through valueOf, so each
        // option's toString must return its constant name. The third callback does nothing.
        val resolutionOptionsForFeedback = ResolutionContainerArgs(
                resolutionOptions.map { it.toString() },
                { resolution, resultListener -> submitResolution(IssueResolutionOption.valueOf(resolution), resultListener) },
                { }
        )

        val container = FeedbackResolutionContainerFragment.newInstance(resolutionOptionsForFeedback)

        childFragmentManager.replaceFragment(container, R.id.fl_container)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so returning to the screen logs another view.
        trackScreenView()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops queued submissions so none run after viewLifecycleOwner has ended.
        this.mainHandler.removeCallbacksAndMessages(null)
    }

    private fun submitResolution(resolution: IssueResolutionOption, resultListener: (ResultStatus) -> Unit) {
        this.mainHandler.post {
            viewModel.resolutionResult.apply {
                // Drop observers of earlier submissions before observing this one
                removeObservers(viewLifecycleOwner)
                observe(viewLifecycleOwner, Observer { resource ->
                    resultListener(resource.status)
                    // Only SUCCESS moves navigation on; other statuses reach just the listener.
                    if (resource.status == ResultStatus.SUCCESS) {
                        getNavigationListener()?.onResolutionSubmitted(resolution)
                    }
                })
            }
            // The submission starts after the observer is attached, so this call's result reaches
            // this listener.
            viewModel.submitResolution(resolution)
        }
    }

    private fun trackScreenView() {
        val deliveryId = viewModel.deliveryId
        // The event carries the delivery id held by the shared view model.
        val event = AnalyticsTracker.EventBuilder(ScreenType.CARD_DELIVERY_RATING)
            .putParam("delivery_id", deliveryId)
            .buildScreen()

        analyticsHelper.trackScreen(event)
    }
}
