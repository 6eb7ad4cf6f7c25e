/*
 * A consent row made of a title text and a switch, whose behaviour lives in
 * ConsentSettingsPresenter. The presenter calls back through the ConsentView2 methods to set the
 * switch label, the title text, the checked state and the colours, and it hands the bound consent
 * to onConsentDecisionChange. User toggles go back to the presenter through onDecisionChanged. The
 * view attaches itself at construction, re-attaches whenever its window becomes visible, and
 * detaches otherwise. Callers supply data through setConsent, setDisplayMode and
 * setScreenDescriptor.
 */
package com.raltarel.android.ui.widget.consent

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.res.ResourcesCompat
import app.consent2.ConsentSettingsPresenter
import app.consent2.ConsentView2
import app.descriptor.ScreenDescriptor
import app.instance.InstanceHolder
import com.raltarel.android.R
import com.raltarel.android.model.Consent
import com.raltarel.android.ui.activity.gdpr.settings.PrivacySettingsFragment
import extensions.inflateView

/**
 * Represents a [ConsentView2] and handles the screens specific actions.
 */
class ConsentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ConsentView2 {

    /**
     * Built on first access, which happens in initView during construction, from three
     * InstanceHolder providers.
     */
    private val presenter: ConsentSettingsPresenter by lazy {
        ConsentSettingsPresenter(
            InstanceHolder.getInstance().provideCartProvider(),
            InstanceHolder.getInstance().provideAppState(),
            InstanceHolder.getInstance().provideLocalStore()
        )
    }

    /**
     * Defaults to a no-op, so the owner must assign it to learn about consents passed back by the
     * presenter.
     */
    var onConsentDecisionChange: (Consent) -> Unit = {}

    init {
        initView()
    }

    /**
     * Despite its name, this replaces the switch label with the fallback "No" title string.
     */
    override fun hideDissentTitle() {
        findViewById<SwitchCompat>(R.id.consent_switch).text =
            resources.getString(R.string.Profile_PrivacySettings_FallbackConsentCell_NoTitle_COPY)
    }

    override fun showConsent(consent: Consent) {
        onConsentDecisionChange(consent)
    }

    override fun setText(text: String) {
        findViewById<TextView>(R.id.consent_title).text = text
    }

    override fun setTitle(s: String?) {
        findViewById<SwitchCompat>(R.id.consent_switch).text = s
    }

    /**
     * Dissent state: switch unchecked, label in grey_3, title in red_1.
     */
    override fun showDissentActions() {
        with(findViewById<SwitchCompat>(R.id.consent_switch)) {
            isChecked = false
            setTextColor(ResourcesCompat.getColor(this@ConsentView.resources, R.color.grey_3, this@ConsentView.context.theme))
        }

        findViewById<TextView>(R.id.consent_title)
            .setTextColor(ResourcesCompat.getColor(resources, R.color.red_1, context.theme))
    }

    /**
     * Consent state: switch checked, label in grey_5, title in grey_3.
     */
    override fun showActions() {
        with(findViewById<SwitchCompat>(R.id.consent_switch)) {
            isChecked = true
            setTextColor(ResourcesCompat.getColor(this@ConsentView.resources, R.color.grey_5, this@ConsentView.context.theme))
        }

        findViewById<TextView>(R.id.consent_title)
            .setTextColor(ResourcesCompat.getColor(resources, R.color.grey_3, context.theme))
    }

    /**
     * Despite its name, this replaces the switch label with the fallback "Yes" title string.
     */
    override fun hideTitle() {
        findViewById<SwitchCompat>(R.id.consent_switch).text =
            resources.getString(R.string.Profile_PrivacySettings_FallbackConsentCell_YesTitle_COPY)
    }

    fun setConsent(consent: Consent) {
        presenter.bindConsent(consent)
    }

    fun initView() {
        inflateView(R.layout.view_consent, true)
        presenter.setView(this)
        findViewById<SwitchCompat>(R.id.consent_switch).setOnCheckedChangeListener { view, isChecked ->
            if (view.isPressed) {
                presenter.onDecisionChanged(isChecked)
            }
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // The presenter drives this view only while its window is visible, and setView re-binds it
        // after an earlier detach.
        if (visibility == VISIBLE) {
            presenter.setView(this)
        } else {
            presenter.detach()
        }
    }

    fun setDisplayMode(displayMode: PrivacySettingsFragment.DisplayMode) {
        presenter.setMode(displayMode)
    }

    fun setScreenDescriptor(screenDescriptor: ScreenDescriptor) {
        presenter.setSource(screenDescriptor)
    }
}
