/*
 * Lists consent settings in a RecyclerView driven by a PrivacySettingsPresenter, in either
 * registration or edition mode taken from the fragment arguments. onCreate reads the mode. onStart
 * attaches the presenter and loads consents with an optional topic and the current
 * notification-permission state, and onStop detaches it. The presenter calls back through
 * PrivacySettingsView to set titles, header, saving and loading states, to hand over the list and
 * to ask for a scroll. createArguments builds the Bundle this fragment reads.
 */
package com.raltarel.android.ui.activity.gdpr.settings

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.activity.AppBarTitleHeader
import app.adapters.ConsentAdapter
import com.raltarel.android.R
import com.raltarel.android.model.Consent
import app.descriptor.ScreenDescriptor
import app.injection2.ToolbarFragment
import app.instance.InstanceHolder
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_privacy_settings.*
import app.listeners.LifecycleListener
import privacysettings.PrivacySettingsPresenter
import privacysettings.PrivacySettingsView
import app.support.NotificationPermissionHelper

class PrivacySettingsFragment : ToolbarFragment<LifecycleListener>(), PrivacySettingsView {

    @Inject
    internal lateinit var permissionManager: NotificationPermissionHelper

    /**
     * Lazy because displayMode is only assigned in onCreate, and the first access, in onStart,
     * comes after that. localize resolves string ids through the fragment's resources.
     */
    private val presenter by lazy {
        PrivacySettingsPresenter(
            InstanceHolder.getInstance().provideCartProvider(),
            InstanceHolder.getInstance().provideAppState(),
            InstanceHolder.getInstance().provideLocalStore(),
            displayMode = displayMode,
            localize = { copyId -> getString(copyId) }
        )
    }

    private lateinit var adapter: ConsentAdapter
    private lateinit var displayMode: DisplayMode

    /**
     * Injection has to come first because the next line calls the injected permissionManager.
     */
    init {
        InstanceHolder.getInstance().injectPrivacySettingsFragment(this)

        permissionManager.registerPermissionLauncher(this)
    }

    override fun getLayoutResId(): Int = R.layout.fragment_privacy_settings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing arguments Bundle or key gives null through the nullable cast, which then falls
        // back to REGISTRATION_MODE.
        displayMode = arguments?.getSerializable("extra_privacy_settings_display_mode") as DisplayMode?
            ?: DisplayMode.REGISTRATION_MODE
    }

    override fun onStart() {
        super.onStart()
        presenter.attachView(this)

        // The requested topic is only handled once
        val consentTopic = arguments?.getString("extra_privacy_settings_consent_topic")
        // Removing the key means a later onStart, for example after returning from another screen,
        // passes null and does not request the same topic again.
        if (consentTopic != null) {
            arguments?.remove("extra_privacy_settings_consent_topic")
        }
        updateConsentTopic(consentTopic)
    }

    override fun onStop() {
        super.onStop()
        presenter.detach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private val lifecycleListener: LifecycleListener?
        get() = navigationManager.getHost() as? LifecycleListener

    override fun getPresenter(): LifecycleListener? = lifecycleListener

    enum class DisplayMode {
        REGISTRATION_MODE,
        EDITION_MODE
    }

    override fun setTitle(title: Int) {
        header_title.setText(title)

        // The listener gets the title text together with header_title and fake_title, and it is
        // called on each app bar offset change.
        app_bar.addOnOffsetChangedListener(AppBarTitleHeader(getString(title), header_title, fake_title))
    }

    override fun setTitleRes(res: Int) {
        privacy_settings_title.text = getString(res)
    }

    override fun showRegistrationHeader() {
        continue_button_container.visibility = View.VISIBLE
        continue_button.setOnClickListener { onContinueClicked(it) }
    }

    override fun showProfileHeader() {
        continue_button_container.visibility = View.GONE
    }

    override fun showSaving() {
        continue_button.isEnabled = false
    }

    override fun hideSaving() {
        privacy_settings_progress.let { privacySettingsLoadingError ->
            privacySettingsLoadingError.visibility = View.VISIBLE
        }
    }

    override fun showLoadError() {
        continue_button.isEnabled = true
    }

    // The presenter calls hideContent then showContent when a load starts, and showLoading once it
    // ends (before showConsents or showFailure).
    override fun showLoading() {
        dismissLoading()
    }

    override fun hideLoadingError() {
        privacy_settings_progress.visibility = View.GONE
    }

    override fun hideContent() {
        hideErrorView()
    }

    override fun showContent() {
        showLoadingView()
    }

    override fun showFailure() {
        // The retry reloads without a topic, because onStart has already removed the topic from
        // the arguments.
        showErrorView({
            updateConsentTopic(null)
        })
    }

    override fun hideProgress() {
        lifecycleListener?.onStop()
    }

    override fun showConsents(consents: List<Consent>, screenDescriptor: ScreenDescriptor) {
        // A new adapter is built on every call. Its item callback acts only for push consents: it
        // requests notification permission and then saves subscriptions, without checking the
        // request's result.
        adapter = ConsentAdapter(screenDescriptor, displayMode) {
            if (it.isPushConsent) {
                permissionManager.requestNotificationPermission(requireContext())

                presenter.saveSubscriptions()
            }
        }

        privacy_settings_list.layoutManager = LinearLayoutManager(context!!)
        privacy_settings_list.isNestedScrollingEnabled = true
        privacy_settings_list.adapter = adapter
        adapter.replaceItems(consents)
    }

    override fun scrollToConsent(consentPosition: Int) {
        // Posted so the scroll runs after the list has laid out its children, because scrollToItem
        // reads their positions.
        privacy_settings_list.post { scrollToItem(consentPosition) }
    }

    private fun updateConsentTopic(consentTopic: String?) {
        // The permission state is read on each call, so the first load and every retry both pass
        // the current grant.
        presenter.loadConsents(consentTopic, permissionManager.hasNotificationPermission(requireContext()))
    }

    private fun onContinueClicked(view: View) {
        presenter.onConfirmClicked()
    }

    /**
     * getChildAt indexes attached child views, not adapter positions, so a position with no
     * laid-out child does nothing. The target is the list's y plus the child's y: a list at 120f
     * and a child at 300f scroll the scroll view to 420.
     */
    private fun scrollToItem(consentPosition: Int) {
        privacy_settings_list?.getChildAt(consentPosition)?.let {
            val top = (privacy_settings_list?.y ?: 0f) + it.y

            privacy_settings_scroll_view?.smoothScrollTo(0, top.toInt())
        }
    }

    companion object {

        /**
         * The topic is stored only when non-null, which matches the null check in onStart.
         */
        fun createArguments(displayMode: DisplayMode, consentTopic: String? = null) =
            Bundle().apply {
                putSerializable("extra_privacy_settings_display_mode", displayMode)
                consentTopic?.let { putString("extra_privacy_settings_consent_topic", it) }
            }
    }
}
