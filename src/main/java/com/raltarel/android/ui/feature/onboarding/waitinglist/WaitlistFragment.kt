/*
 * Hosts an onboarding container fragment inside its own layout. onCreate builds the container from
 * the parcelable onboarding parameters in the arguments, falling back to a WaitlistOverview, and
 * onViewCreated places it in the layout. Back presses are always consumed here. The container
 * reference is released in onDestroy.
 */
package com.raltarel.android.ui.feature.onboarding.waitinglist

import android.os.Bundle
import android.view.View
import com.raltarel.android.R
import com.raltarel.android.configuration.AppConfiguration
import com.raltarel.android.extensions.FragmentTransactions
import com.raltarel.android.navigation.presenter.BadQualityScreen
import com.raltarel.android.navigation.presenter.WaitlistPresenter
import com.raltarel.android.ui.container.onboarding.OnboardingContainerFragment
import com.raltarel.android.ui.container.onboarding.OnboardingContainerParameters
import com.raltarel.android.ui.container.onboarding.WaitlistOverview
import com.raltarel.android.ui.fragment.BaseNavigationFragment
import com.walmartlabs.ern.container.ElectrodeReactContainer

class WaitlistFragment : BaseNavigationFragment() {
    override val layoutResId: Int
        get() = R.layout.fragment_fusion_container
    override var loading: Boolean = false
    /**
     * Yields the current navigation state only when it is a WaitlistPresenter, otherwise null.
     */
    protected val presenter: WaitlistPresenter?
        get() {
            val state = navigationState.currentState()
            return if (state is WaitlistPresenter) state else null
        }
    private var onboardingContainer: OnboardingContainerFragment? = null

    override val navigationPresenter: BadQualityScreen?
        get() = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppConfiguration.component().inject(this)
        // Without arguments, or without this key, the container starts from a default
        // WaitlistOverview.
        val onboardingInitData =
                arguments?.getParcelable<OnboardingContainerParameters>("extra_onboarding_init_data")
                        ?: WaitlistOverview()
        onboardingContainer = OnboardingContainerFragment.newInstance(onboardingInitData)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onboardingContainer?.let {
            // The container is created once in onCreate, so each recreated view gets the same
            // instance placed again in fl_container.
            FragmentTransactions.replaceFragment(childFragmentManager, it, R.id.fl_container)
        }
    }

    override fun onBackPressed(): Boolean {
        ElectrodeReactContainer.getReactInstanceManager().e()
        // Returning true marks the back press as handled here.
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        onboardingContainer = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Writes the key that onCreate reads, so arguments built here reach the onboarding
         * container.
         */
        fun createArguments(initData: OnboardingContainerParameters): Bundle {
            return Bundle().apply {
                putParcelable("extra_onboarding_init_data", initData)
            }
        }
    }
}
