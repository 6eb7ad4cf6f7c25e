/*
 * Lets the user activate an account by entering a password, driven by a password token and country
 * passed as fragment arguments. onStart checks both arguments, attaches the presenter, starts it
 * and feeds it the token and country; onStop detaches it, so the presenter is bound to the started
 * period of the fragment. The proceed button forwards the password text to the presenter, which
 * answers through the view callbacks for loader, button state, password error, dialogs and
 * navigation. Navigation goes through the hosting activity when it implements
 * LeadListActivationNavigator; otherwise those calls do nothing.
 */
package com.raltarel.android.ui.fragment.leadlist

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import com.google.android.material.textfield.TextInputLayout
import com.raltarel.android.R
import app.analytics2.AnalyticsTracker
import app.descriptor.ScreenDescriptor
import app.descriptor.ScreenType
import app.instance.InstanceHolder
import com.raltarel.android.navigation.screen.navigators.LeadListActivationNavigator
import com.raltarel.android.util.AddressFormatter
import app.delivery.ErrorReporter
import app.dialog.BaseDialog
import com.raltarel.android.ui.dialog.messagedialog.MessageDialog
import com.raltarel.android.ui.fragment.BaseFragment
import extensions.ActivityUtils

class LeadListActivationFragment : BaseFragment(), View.OnClickListener, LeadListActivationView
{
    // Built on first access by the factory object at the bottom, which happens in onStart.
    private val presenter: LeadListActivationPresenter by lazy(LeadListPresenterFactory)

    override fun getLayoutResId() = R.layout.fragment_leadlist_activation

    // Same value as navigator; both re-read the activity on every access, so they are null before
    // attachment or when the activity is not a LeadListActivationNavigator.
    val screen: LeadListActivationNavigator?
        get() = navigator

    protected val navigator: LeadListActivationNavigator?
        get() = activity as? LeadListActivationNavigator

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // Injection happens here, before onActivityCreated and onStart run.
        InstanceHolder.getInstance().injectLegacyBaseFragment(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?)
    {
        super.onActivityCreated(savedInstanceState)

        // Both clicks go to onClick, which dispatches on the view id.
        requireView().findViewById<FrameLayout>(R.id.btn_proceed_activation).setOnClickListener(this)

        requireView().findViewById<ImageView>(R.id.back_btn).setOnClickListener(this)
    }

    override fun onStart()
    {
        super.onStart()

        // Example: arguments from createArguments("abc", "NL") pass the check below; a missing key
        // takes the else branch.
        val passwordToken: String? = getStringParam("extra_password_token")
        val country: String? = getStringParam("extra_country")

        if (passwordToken != null && country != null)
        {
            with(presenter)
            {
                // attach comes first so start, loadToken and setCountry can call back into this
                // view.
                attach(this@LeadListActivationFragment)
                start()
                loadToken(passwordToken)
                setCountry(country)
            }
        } else
        {
            // A missing argument is reported as an exception but not thrown; the hosting activity
            // is closed instead.
            val e = IllegalArgumentException("EXTRA_PASSWORD_TOKEN and EXTRA_COUNTRY must be specified.")
            ErrorReporter.reportException(e)

            this@LeadListActivationFragment.activity?.finish()
        }
    }

    override fun showPasswordError()
    {
        val inputLayout = requireView().findViewById<TextInputLayout>(R.id.input_password)
        inputLayout.error = getString(R.string.Generic_Dialog_PasswordConfirmErrorDialog_Body_COPY)
    }

    override fun clearPasswordError()
    {
        val inputLayout = requireView().findViewById<TextInputLayout>(R.id.input_password)
        // Setting null removes the text set by showPasswordError.
        inputLayout.error = null
    }

    override fun onStop()
    {
        super.onStop()

        // Since onStart attaches again, each start and stop pair attaches and detaches once.
        presenter.detach()
    }

    override fun onClick(view: View?)
    {
        when (view?.id)
        {
            R.id.btn_proceed_activation -> submitPassword()

            // Other ids, or a null view, are ignored.
            R.id.back_btn -> navigator?.navigateBack()
        }
    }

    private fun getPasswordText(): String
    {
        val passwordInputLayout = requireView().findViewById<TextInputLayout>(R.id.input_password)
        // The raw text is sent without trimming, so spaces count as part of the password.
        return passwordInputLayout.editText?.text.toString()
    }

    fun submitPassword()
    {
        presenter.submitPassword(getPasswordText())
    }

    private fun getAnimationDuration(): Long
    {
        // The platform's medium animation duration, so fade-in and fade-out last the same.
        return resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
    }

    override fun showProceedLoader()
    {
        // Alpha is set to 0 before the view becomes visible, so the loader fades in instead of
        // appearing at full opacity.
        requireView().findViewById<ProgressBar>(R.id.loader_proceed_button).alpha = 0f
        requireView().findViewById<ProgressBar>(R.id.loader_proceed_button).visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.loader_proceed_button).animate().alpha(1f).setDuration(getAnimationDuration()).start()
    }

    override fun hideProceedLoader()
    {
        // Visibility becomes INVISIBLE only after the fade ends; INVISIBLE keeps the view's layout
        // space.
        requireView().findViewById<ProgressBar>(R.id.loader_proceed_button).animate().alpha(0f).withEndAction {
            requireView().findViewById<ProgressBar>(R.id.loader_proceed_button).visibility = View.INVISIBLE
        }.setDuration(getAnimationDuration()).start()
    }

    fun onNavigateBack(): Boolean
    {
        navigator?.navigateBack()
        // The back press is always reported as handled, even when there is no navigator.
        return true
    }

    override fun disableProceedButton()
    {
        requireView().findViewById<FrameLayout>(R.id.btn_proceed_activation).isEnabled = false
    }

    override fun enableProceedButton()
    {
        requireView().findViewById<FrameLayout>(R.id.btn_proceed_activation).isEnabled = true
    }

    override fun showAlreadyActivatedDialog()
    {
        // Shows a toast rather than a dialog, and only while an activity is attached.
        activity?.let { ActivityUtils.showToast(it, getString(R.string.Frontdoor_ActivateAccount_AccountAlreadyActivatedDialog_Body_COPY)) }
    }

    override fun showActivatedDialog()
    {
        val title = getString(R.string.Frontdoor_ActivateAccount_AccountActivatedDialog_Title_COPY)
        val body = getString(R.string.Frontdoor_ActivateAccount_AccountActivatedDialog_Body_COPY)
        val buttonText = getString(R.string.Frontdoor_ForgotPassword_ConfirmationDialog_ConfirmButton_COPY)
        val dialog = MessageDialog.newInstance(title, body, buttonText)
        // Only the button click reaches the presenter; dismissing the dialog another way does
        // nothing.
        dialog.listener = (object : BaseDialog.IOnDialogClickListener
        {
            override fun onDialogButtonClicked(dialog: BaseDialog, view: View)
            {
                presenter.onActivatedConfirmed()
            }

            override fun onDismissed(dialog: BaseDialog)
            {

            }
        })
        dialog.show(childFragmentManager, "")
    }

    override fun onActivationFailed()
    {
        // A failed activation moves forward with navigateNext, not back.
        navigator?.navigateNext()
    }

    // A new descriptor is built on every read.
    val analyticsScreen: ScreenDescriptor
        get() = AnalyticsTracker.EventBuilder(ScreenType.REGISTER_LEAD_ACTIVATION).buildScreen()

    override fun showLinkExpiredDialog()
    {
        val title = getString(R.string.Generic_Dialog_PasswordLinkExpiredDialog_Title_COPY)
        val body = getString(R.string.Generic_Dialog_PasswordLinkExpiredDialog_Body_COPY)
        val buttonText = getString(R.string.Generic_Dialog_PasswordLinkExpiredDialog_OkButton_COPY)
        val dialog = MessageDialog.newInstance(title, body, buttonText)
        dialog.listener = (object : BaseDialog.IOnDialogClickListener
        {
            override fun onDialogButtonClicked(dialog: BaseDialog, view: View)
            {
                // Confirming the expired-link dialog takes the user back; dismissing it another
                // way does nothing.
                navigator?.navigateBack()
            }

            override fun onDismissed(dialog: BaseDialog)
            {

            }
        })
        dialog.show(childFragmentManager, "")
    }

    companion object
    {
        // Builds the arguments onStart reads; both keys must match the ones used there, or the
        // hosting activity is finished.
        fun createArguments(passwordToken: String, country: String): Bundle
        {
            val arguments = Bundle()
            arguments.putString("extra_password_token", passwordToken)
            arguments.putString("extra_country", country)

            return arguments
        }
    }

    // Resolves the local store from the instance holder when the lazy presenter is first read.
    private object LeadListPresenterFactory : () -> LeadListActivationPresenter
    {
        // The presenter reaches the backend through the app component's account manager.
        override operator fun invoke(): LeadListActivationPresenter = LeadListActivationPresenter(InstanceHolder.getInstance().provideLocalStore())
    }
}
