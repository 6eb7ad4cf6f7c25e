/*
 * Embeds an OnboardingFragment as a child fragment, seeded with a WaitlistState taken from this
 * fragment's arguments. The child is created in onCreate, committed into the container in
 * onViewCreated and dropped in onDestroy. Its dismissal is passed up to the host screen as
 * onFinished.
 */
package com.raltarel.android.modules.onboarding.ui.waitlist

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import app.injection2.ToolbarFragment
import app.instance.InstanceHolder
import app.onboarding.OnboardingFragment
import app.onboarding.WaitlistOverviewState
import app.onboarding.WaitlistState
import com.raltarel.android.R
import com.walmartlabs.ern.container.ElectrodeReactContainer
import extensions.commitFragment
import profile.editor.DismissableView

class WaitlistFragment : ToolbarFragment<DismissableView>() {

    private var fusionFragment: OnboardingFragment? = null

    override fun hasFloatingView(): Boolean {
        ElectrodeReactContainer.getReactInstanceManager().onBackPressed()
        return true
    }

    /**
     * Returns null when the host does not implement DismissableView, and in that case a dismissal
     * has no effect.
     */
    override fun getPresenter(): DismissableView? = navigationManager.getHost() as? DismissableView

    override fun getLayoutResId(): Int = R.layout.fragment_fusion_container

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        InstanceHolder.getInstance().injectWaitlistFragment(this)

        // Falls back to an overview state when arguments are absent or lack the key, so a fragment
        // created without buildArguments shows the overview.
        val initData: WaitlistState =
            arguments?.getParcelable<WaitlistState>(ONBOARDING_INIT_DATA_EXTRA) ?: WaitlistOverviewState()
        fusionFragment = OnboardingFragment.create(initData)?.apply {
            setListener(object : OnboardingFragment.Listener {
                override fun onDismissed() {
                    getPresenter()?.onFinished()
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        fusionFragment = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If create returned null, nothing is committed and the container stays empty.
        fusionFragment?.also { fragment ->
            childFragmentManager.commitFragment(fragment, R.id.fl_container)
        }
    }

    override fun shouldApplyInsets(): Boolean {
        return showsBackButton
    }

    private var showsBackButton: Boolean = false

    companion object {

        private const val ONBOARDING_INIT_DATA_EXTRA = "extra_onboarding_init_data"

        /**
         * Pairs with the key read in onCreate.
         */
        fun buildArguments(initData: WaitlistState): Bundle {
            return bundleOf(ONBOARDING_INIT_DATA_EXTRA to initData)
        }
    }
}
