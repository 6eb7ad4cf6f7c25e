/*
 * Hosts a child profile fragment and passes its events on to the current navigation state, but
 * only when that state is a ProfilePresenter. In onCreate it reads the start parameters, builds
 * the child fragment and gives it three listeners: one for navigation, one for phone input and one
 * for account actions. It also subscribes to the user stream. The child is put into the layout in
 * onViewCreated. In onDestroy the reference is dropped and the subscription is disposed.
 */
package com.raltarel.android.ui.feature.profile

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.raltarel.android.R
import com.raltarel.android.account.AccountInteractor
import com.raltarel.android.analytics.screen.AnalyticsScreen
import com.raltarel.android.configuration.AppConfiguration
import com.raltarel.android.extensions.replaceFragment
import com.raltarel.android.navigation.presenter.NavigationPresenter
import com.raltarel.android.navigation.presenter.ProfilePresenter
import com.raltarel.android.ui.container.profile.DefaultProfileEntry
import com.raltarel.android.ui.container.profile.InviteProfileEntry
import com.raltarel.android.ui.container.profile.PhoneVerificationListener
import com.raltarel.android.ui.container.profile.ProfileActionListener
import com.raltarel.android.ui.container.profile.ProfileContainerFragment
import com.raltarel.android.ui.container.profile.ProfileContainerParameters
import com.raltarel.android.ui.container.profile.ProfileListener
import com.raltarel.android.ui.container.profile.ProfileStartInitData
import com.raltarel.android.ui.container.profile.ProfileStartParams
import com.raltarel.android.ui.feature.profile.business.EditBusinessFieldFragment
import com.raltarel.android.ui.fragment.BaseNavigationFragment
import com.walmartlabs.ern.container.ElectrodeReactContainer
import javax.inject.Inject

class FusionProfileFragment : BaseNavigationFragment() {

    @Inject
    lateinit var accountInteractor: AccountInteractor
    /**
     * The child is created in onCreate, added to the layout in onViewCreated and cleared in
     * onDestroy, so it outlives any single view.
     */
    private var containerFragment: ProfileContainerFragment? = null
    /**
     * This handle holds the user subscription made in onCreate and is disposed in onDestroy.
     */
    private var disposable: io.b.a.c.b? = null
    /**
     * It starts as false and changes only through setBackEnabled.
     */
    private var backEnabled: Boolean = false

    override fun getPresenter(): NavigationPresenter? {
        return getPresenterOrNull()
    }

    override fun isBackEnabled(): Boolean = backEnabled

    override fun setBackEnabled(enabled: Boolean) {
        this.backEnabled = enabled
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come first because the listeners and the subscription below use
        // accountInteractor.
        AppConfiguration.appComponent.inject(this)

        // Without the argument the screen starts from a default ProfileStartInitData.
        val initData = arguments?.getParcelable<ProfileContainerParameters>("extra_profile_init_data") ?: ProfileStartInitData()
        containerFragment = ProfileContainerFragment.newInstance(initData)
        // Each callback forwards to the current ProfilePresenter; when the navigation state is
        // another type, the event is dropped with no error.
        containerFragment?.setNavigationListener(object : ProfileListener {
            override fun onInviteClick() {
                getPresenterOrNull()?.onInviteClick()
            }

            override fun onInviteShared(
                    inviteCode: String,
                    balanceInCents: Int,
                    shareUrl: String,
                    screenViewId: AnalyticsScreen
            ) {
                getPresenterOrNull()?.onInviteShared(inviteCode, balanceInCents, shareUrl, screenViewId)
            }

            override fun onHelpClick() {
                getPresenterOrNull()?.onHelpClick()
            }

            override fun onEditClick() {
                getPresenterOrNull()?.onEditClick()
            }

            override fun onLogoutClick() {
                getPresenterOrNull()?.onLogoutClick()
            }

            override fun onDeleteClick() {
                getPresenterOrNull()?.onDeleteClick()
            }

            override fun onNotificationClick() {
                getPresenterOrNull()?.onNotificationClick()
            }

            override fun onBusinessFieldClick(businessField: EditBusinessFieldFragment.BusinessField) {
                getPresenterOrNull()?.onBusinessFieldClick(businessField)
            }

            override fun onChangePasswordClick() {
                getPresenterOrNull()?.onChangePasswordClick()
            }

            override fun onPhoneClick() {
                getPresenterOrNull()?.onPhoneClick()
            }
        })

        containerFragment?.setInputListener(object : PhoneVerificationListener {
            override fun onPhoneNumberEntered(phoneNumber: String) {
                // When either flag is on, the number is sent for verification. Otherwise the
                // screen is closed by a back press and the number is not used.
                if (featureFlags().isEnabled("PHONE_VERIFICATION")
                        || featureFlags().isEnabled("TWO_FACTOR_AUTHENTICATION")) {
                    getPresenterOrNull()?.requestPhoneVerification(phoneNumber)
                } else {
                    activity?.onBackPressed()
                }
            }
        })

        containerFragment?.setActionListener(object : ProfileActionListener {
            override fun onRefreshAccount() {
                // accountInteractor.refresh() is called directly, and nothing here waits on it.
                accountInteractor.refresh()
            }

            override fun onLogoutAccount() {
                io.b.a.g.c.a(accountInteractor.logout(), { })
            }
        })

        // The subscription lasts from onCreate to onDestroy, across view recreations. Every user
        // emission makes the child drop all its subscriptions, and errors are ignored.
        disposable = io.b.a.g.c.a(
                accountInteractor.observeUser(),
                onError = {},
                onNext = { containerFragment?.unsubscribeAll() }
        )
    }

    override fun getLayoutResId5(): Int {
        return R.layout.fragment_fusion_container
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The child is placed into fl_container each time a view is created; this is skipped if
        // the reference is null.
        containerFragment?.let { replaceFragment(childFragmentManager, it, R.id.fl_container) }
    }

    protected fun getPresenterOrNull(): ProfilePresenter? {
        // The "as?" cast returns null instead of throwing when the current state is not a
        // ProfilePresenter.
        return navigationController().currentState as? ProfilePresenter
    }

    /**
     * The back press is always reported as handled, and the work is passed to the React instance
     * manager.
     */
    override fun handleBackPressed(): Boolean {
        ElectrodeReactContainer.getReactInstanceManager().e()
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The reference is cleared before the subscription is disposed; the onNext callback uses
        // "?.", so a late emission finds null and does nothing.
        this.containerFragment = null
        disposable?.dispose()
    }

    companion object {
        /**
         * The key matches the one read in onCreate, so arguments built here produce that init
         * data.
         */
        fun createArguments(initData: ProfileContainerParameters): Bundle {
            return bundleOf("extra_profile_init_data" to initData)
        }

        /**
         * With a user id, for example "42", the entry is InviteProfileEntry("42"); with null it is
         * DefaultProfileEntry.
         */
        fun createArgumentsForUser(userId: String? = null): Bundle {
            return FusionProfileFragment.createArguments(
                    ProfileStartParams(userId?.let { InviteProfileEntry(it) } ?: DefaultProfileEntry())
            )
        }
    }
}
