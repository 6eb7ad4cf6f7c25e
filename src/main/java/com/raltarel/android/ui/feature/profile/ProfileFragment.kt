/*
 * Hosts the profile menu screen, forwarding user actions to a ProfilePresenter and letting it
 * toggle rows, the avatar and the user identifier through the ProfileView callbacks. Clicks
 * registered in onActivityCreated reach onClick, which calls presenter methods. The presenter's
 * callbacks then either change visibility and text or pass the request on to the current
 * navigation state. The presenter is attached only between onStart and onStop, so its UI updates
 * land only while the fragment is started. Navigation requests are silently dropped when the
 * current navigation state is not a BadQualityPresenter.
 */
package com.raltarel.android.ui.feature.profile

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.raltarel.android.R
import com.raltarel.android.ViewIds
import com.raltarel.android.analytics.model.AnalyticsScreen
import com.raltarel.android.configuration.AppConfiguration
import com.raltarel.android.navigation.controller.BadQualityPresenter
import com.raltarel.android.navigation.controller.BadQualityScreen
import com.raltarel.android.ui.fragment.BaseNavigationFragment
import com.raltarel.android.ui.widget.contact.ContactButtonsView

class ProfileFragment() : BaseNavigationFragment<BadQualityScreen>(), View.OnClickListener, ProfileView {
    /**
     * Created on first access and cached; LazyThreadSafetyMode.NONE adds no locking, so first
     * access must come from a single thread (in this class, lifecycle and click callbacks). Its
     * five repositories and the tracker are read from the AppComponent at that moment, not at
     * construction.
     */
    private val presenterLazy =
        lazy(LazyThreadSafetyMode.NONE) {
            ProfilePresenter(
                AppConfiguration.AppComponent.instance().profileRepository(),
                AppConfiguration.AppComponent.instance().analyticsTracker(),
                AppConfiguration.AppComponent.instance().customerRepository(),
                AppConfiguration.AppComponent.instance().configRepository(),
                AppConfiguration.AppComponent.instance().contactRepository()
            )
        }
    /**
     * Delegating to presenterLazy means the presenter is built the first time any method here
     * reads it.
     */
    private val presenter: ProfilePresenter by presenterLazy

    /**
     * Returns the navigation controller resolved by [resolvePresenter].
     */
    public override fun getNavigationController(): BadQualityScreen? =
        resolvePresenter() as BadQualityScreen?

    /**
     * Returns the current navigation state if it is a [BadQualityPresenter], else null.
     */
    protected fun resolvePresenter(): BadQualityPresenter? {
        val navigationState = getNavigator().getCurrentState()
        // A check against the nullable type also matches null, so a missing state and any state of
        // another type both yield null, and callers use ?. to skip the action.
        return if (navigationState is BadQualityPresenter?) navigationState else null
    }

    override val layoutResId: Int
        get() = R.layout.fragment_profile

    /**
     * Injects the dependencies from the component kept in [AppConfiguration].
     *
     * @param savedInstanceState [Bundle] State information of the fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate so the component injects into a fragment that is already
        // initialised.
        AppConfiguration.AppComponent.instance().inject(this)
    }

    /**
     * @param savedInstanceState [Bundle] State information of the fragment.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Register click listeners.
        requireView().findViewById<LinearLayout>(ViewIds.vg_header).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(ViewIds.btn_settings).setOnClickListener(this)
        requireView().findViewById<TextView>(ViewIds.btn_orders).setOnClickListener(this)
        requireView().findViewById<TextView>(ViewIds.btn_mgm).setOnClickListener(this)
        requireView().findViewById<TextView>(ViewIds.btn_faq).setOnClickListener(this)
        requireView().findViewById<TextView>(ViewIds.btn_contact).setOnClickListener(this)
        requireView().findViewById<TextView>(ViewIds.btn_parcels).setOnClickListener(this)
        requireView().findViewById<ImageView>(ViewIds.img_avatar).setOnClickListener(this)
        // This is the first read of presenter in the lifecycle, so the presenter is constructed
        // here before onStart attaches it.
        requireView().findViewById<ContactButtonsView>(ViewIds.contact_view)
            .setScreenDescriptor(presenter.screenDescriptor())
    }

    override fun onStart() {
        super.onStart()
        // From here on the presenter may call the show/hide methods below, which use requireView()
        // and need the view created in the earlier lifecycle steps.
        presenter.attachView(this)
    }

    override fun onStop() {
        super.onStop()
        // Detaching on stop keeps the presenter from touching this view while the fragment is not
        // visible.
        presenter.detachView()
    }

    override fun hideMgmButton() {
        // The separator is hidden together with the button so the list does not show an orphan
        // divider; showMgmButton reverses both.
        requireView().findViewById<TextView>(ViewIds.btn_mgm).visibility = View.GONE
        requireView().findViewById<View>(ViewIds.btn_mgm_separator).visibility = View.GONE
    }

    override fun showMgmButton() {
        requireView().findViewById<TextView>(ViewIds.btn_mgm).visibility = View.VISIBLE
        requireView().findViewById<View>(ViewIds.btn_mgm_separator).visibility = View.VISIBLE
    }

    /**
     * Handles a click on the View that had previously been registered through
     * [onActivityCreated].
     *
     * @param v The View that was clicked.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // The header and the settings row share one handler, so tapping either opens settings.
            R.id.btn_settings, R.id.vg_header -> presenter.onSettingsClicked()
            R.id.btn_orders -> presenter.onOrdersClicked()
            R.id.btn_mgm -> presenter.onMgmClicked()
            R.id.btn_faq -> presenter.onFaqClicked()
            R.id.btn_contact -> presenter.onContactClicked()
            R.id.btn_parcels -> {
                // Unlike the other rows, parcels goes straight to the navigation state without
                // passing through the presenter.
                resolvePresenter()?.openParcels()
            }
            else -> {
            }
        }
    }

    /**
     * Shows the user identifier.
     *
     * @param identifier The [String] identifier of the user.
     */
    override fun showUserEmail(identifier: String) {
        requireView().findViewById<TextView>(ViewIds.txt_user_email).visibility = View.VISIBLE
        requireView().findViewById<TextView>(ViewIds.txt_user_email).text = identifier
    }

    override fun showFallbackEmail() {
        // Routing through showUserEmail also makes the field visible, in case hideUserEmail ran
        // earlier.
        showUserEmail(getString(R.string.UserMenu_Overview_UserIdentifier_FallbackTitle_COPY))
    }

    /**
     * Hides the user identifier.
     */
    override fun hideUserEmail() {
        requireView().findViewById<TextView>(ViewIds.txt_user_email).visibility = View.GONE
    }

    /**
     * Shows a new avatar.
     *
     * @param avatarResId The [Int] representing the avatar's drawable resource ID.
     */
    override fun setAvatar(avatarResId: Int) {
        requireView().findViewById<ImageView>(ViewIds.img_avatar).setImageResource(avatarResId)
    }

    override fun requestLogout() {
        // Like the request methods below, this only forwards to the navigation state; if
        // resolvePresenter returns null, nothing happens.
        resolvePresenter()?.logout()
    }

    override fun requestDeleteAccount() {
        resolvePresenter()?.deleteAccount()
    }

    override fun shareInvite(inviteCode: String, inviteCredit: Int, shareUrl: String, screenViewId: AnalyticsScreen) {
        resolvePresenter()?.shareInvite(inviteCode, inviteCredit, shareUrl, screenViewId)
    }

    override fun requestOrders() {
        resolvePresenter()?.openOrders()
    }

    override fun requestFaq() {
        resolvePresenter()?.openFaq()
    }

    /**
     * Replaces the contact button with the contact buttons view.
     */
    override fun showContactButtons() {
        // The single contact row and the ContactButtonsView are shown one at a time; this and
        // hideContactButtons always flip all three views together.
        requireView().findViewById<TextView>(ViewIds.btn_contact).visibility = View.GONE
        requireView().findViewById<View>(ViewIds.btn_contact_separator).visibility = View.GONE
        requireView().findViewById<ContactButtonsView>(ViewIds.contact_view).visibility = View.VISIBLE
    }

    /**
     * Replaces the contact buttons view with the contact button.
     */
    override fun hideContactButtons() {
        requireView().findViewById<TextView>(ViewIds.btn_contact).visibility = View.VISIBLE
        requireView().findViewById<View>(ViewIds.btn_contact_separator).visibility = View.VISIBLE
        requireView().findViewById<ContactButtonsView>(ViewIds.contact_view).visibility = View.GONE
    }

    override fun showParcelsButton() {
        requireView().findViewById<TextView>(ViewIds.btn_parcels).visibility = View.VISIBLE
        requireView().findViewById<View>(ViewIds.btn_parcels_separator).visibility = View.VISIBLE
    }

    override fun hideParcelsButton() {
        requireView().findViewById<TextView>(ViewIds.btn_parcels).visibility = View.GONE
        requireView().findViewById<View>(ViewIds.btn_parcels_separator).visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
