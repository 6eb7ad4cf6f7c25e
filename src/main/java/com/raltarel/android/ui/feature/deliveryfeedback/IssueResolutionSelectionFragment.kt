package com.raltarel.android.ui.feature.deliveryfeedback

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.raltarel.android.R
import com.raltarel.android.analytics.AnalyticsHelper
import com.raltarel.android.analytics.event.AnalyticsScreen
import com.raltarel.android.configuration.di.AppComponent
import com.raltarel.android.extensions.replaceFragment
import com.raltarel.android.model.IssueResolutionOption
import com.raltarel.android.navigation.badquality.BadQualityPresenter
import com.raltarel.android.navigation.badquality.BadQualityScreen
import com.raltarel.android.ui.container.FeedbackResolutionContainerFragment
import com.raltarel.android.ui.container.ResolutionContainerArgs
import com.raltarel.android.ui.fragment.BaseNavigationFragment
import com.raltarel.android.utils.AnalyticsUtils
import com.raltarel.android.viewmodel.ResourceStatus
import com.raltarel.android.viewmodel.ViewModelFactory
import javax.inject.Inject

internal class IssueResolutionSelectionFragment : BaseNavigationFragment() {

    companion object {
        /**
         * The list is stored under the same key that onViewCreated reads back with
         * getSerializable, so both sides must keep that key string in step.
         */
        fun createArguments(availableResolutionOptions: List<IssueResolutionOption>): Bundle = bundleOf(
            "extra_available_resolution_options" to availableResolutionOptions
        )
    }

    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    @Inject
    lateinit var analyticsHelper: AnalyticsHelper

    private lateinit var viewModel: DeliveryFeedbackViewModel
    private val mainHandler: Handler by lazy { Handler(context?.mainLooper) }

    override val navigationHost: BadQualityScreen?
        get() = getNavigationListener() as BadQualityScreen?

    override fun getNavigationListener(): BadQualityPresenter? = navigator().currentListener().let {
        it as? BadQualityPresenter
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppComponent.get().inject(this)
        activity?.let {
            // The ViewModel is scoped to the activity, not this fragment, so its deliveryId and
            // resolutionResult come from the activity's instance.
            viewModel = ViewModelProviders.of(it, viewModelFactory).get(DeliveryFeedbackViewModel::class.java)
        } ?: throw IllegalStateException("Fragment $this has not been attached yet. Can't access activity's ViewModel.")
    }

    override fun getLayoutResId() = R.layout.fragment_issue_resolution_selection

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing or non-list argument yields an empty list instead of throwing.
        val resolutionOptions = arguments?.getSerializable("extra_available_resolution_options")
            ?.let { it as? List<IssueResolutionOption> }
                ?: emptyList()

        val resolutionOptionsForFeedback = ResolutionContainerArgs(
                resolutionOptions.map { it.toString() },
                { resolution, resultListener -> submitResolution(IssueResolutionOption.valueOf(resolution), resultListener) },
                { }
        )

        val container = FeedbackResolutionContainerFragment.subscribe(resolutionOptionsForFeedback)

        childFragmentManager.replaceFragment(container, R.id.fl_container)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so returning to this screen logs another view.
        trackScreenView()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops queued submissions so none observes through viewLifecycleOwner after the view is
        // gone.
        this.mainHandler.removeCallbacksAndMessages(null)
    }

    private fun submitResolution(resolution: IssueResolutionOption, resultListener: (ResourceStatus) -> Unit) {
        // Posting keeps observe on the main thread, which LiveData requires, whatever thread the
        // container calls from.
        this.mainHandler.post {
            viewModel.resolutionResult.apply {
                // Drop observers of earlier submissions before observing this one
                removeObservers(viewLifecycleOwner)
                observe(viewLifecycleOwner, Observer { resource ->
                    resultListener(resource.status)
                    // Only success moves on, and other statuses just go to the container.
                    if (resource.status == ResourceStatus.SUCCESS) {
                        getNavigationListener()?.onResolutionSubmitted(resolution)
                    }
                })
            }
            viewModel.submitResolution(resolution)
        }
    }

    private fun trackScreenView() {
        val deliveryId = viewModel.deliveryId
        val event = AnalyticsHelper.EventBuilder(AnalyticsScreen.DELIVERY_RATING_RESOLUTION)
            .withProperties(AnalyticsUtils.deliveryProperties(deliveryId))
            .build()

        analyticsHelper.track(event)
    }
}
