/*
 * Lets the user request a password reset for an email address: the fragment wires the email field
 * and reset button, hands the trimmed address to a presenter, and shows what the presenter asks
 * for through the view callbacks (loader, field error, confirmation dialog, toast). The presenter
 * is built from the local store the first time it is read. It is attached in onActivityCreated so
 * it can prefill the email passed under "extra_email", then attached again on each onResume and
 * detached on each onPause.
 */
package com.raltarel.android.ui.fragment.forgotpassword

import android.os.Bundle
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.raltarel.android.R
import android.view.inputmethod.InputMethodManager
import androidx.core.content.getSystemService
import app.instance.InstanceHolder
import extensions.ActivityUtils
import com.raltarel.android.ui.dialog.messagedialog.MessageDialog
import com.raltarel.android.ui.fragment.BaseFragment
import com.raltarel.android.ui.util.FieldTextWatcher

class ForgotPasswordFragment : BaseFragment(), ForgotPasswordView
{
    // Built on first access by the factory object at the bottom, so one presenter exists per
    // fragment instance.
    private val presenter: ForgotPasswordPresenter by lazy(ForgotPasswordPresenterFactory)

    override fun getLayoutResId(): Int = R.layout.fragment_forgot_password

    override fun onResume()
    {
        super.onResume()

        presenter.attach(this)
    }

    override fun onPause()
    {
        super.onPause()

        presenter.detach()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?)
    {
        super.onActivityCreated(savedInstanceState)

        // The watcher goes on the inner EditText; if the layout has none, no watcher is added.
        requireView().findViewById<TextInputLayout>(R.id.form_email).editText?.addTextChangedListener(FieldTextWatcher(requireView().findViewById<TextInputLayout>(R.id.form_email), this))

        requireView().findViewById<TextView>(R.id.btn_reset_password).setOnClickListener {
            submitEmail()
        }

        val email = getStringParam("extra_email")

        // attach runs before loadEmail so the presenter already has a view to push the loaded
        // address into through setEmail.
        with(presenter) {
            attach(this@ForgotPasswordFragment)
            loadEmail(email)
        }
    }

    override fun hideKeyboard()
    {
        // Flag 0 sets no hide restrictions; when the fragment has no activity the call is skipped.
        activity?.getSystemService<InputMethodManager>()?.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    override fun showLoader()
    {
        showLoadingView()
    }

    override fun hideLoader()
    {
        dismissLoading()
    }

    override fun setEmail(email: String)
    {
        requireView().findViewById<TextInputLayout>(R.id.form_email).editText?.setText(email)
    }

    override fun showInvalidEmailError()
    {
        setError(requireView().findViewById<TextInputLayout>(R.id.form_email), getString(R.string.Generic_InputField_EmailInputField_HelperInvalid_COPY))
    }

    fun submitEmail()
    {
        // Strips leading and trailing control characters and spaces
        val email = requireView().findViewById<TextInputLayout>(R.id.form_email).editText?.text.toString().trim { it <= ' ' }
        presenter.submitEmail(email)
    }

    override fun showConfirmationDialog(message: String)
    {
        // With no fragment manager (fragment not attached) the dialog is silently skipped.
        val fragmentManager = fragmentManager ?: return

        // The presenter's message is inserted into the body format string as its first argument.
        val body = getString(R.string.Frontdoor_ForgotPassword_ConfirmationDialog_Body_COPY, message)
        val title = getString(R.string.Frontdoor_ForgotPassword_ConfirmationDialog_Title_COPY)
        MessageDialog.newInstance(title, body).show(fragmentManager, "")
    }

    override fun showInputError()
    {
        // The toast is skipped when the fragment has no activity.
        activity?.let { ActivityUtils.showToast(it, getString(R.string.Generic_Error_InputError_Title_COPY)) }
    }

    // Function object used as the lazy initializer; it resolves the local store from the app-wide
    // instance holder when the presenter is first read.
    private object ForgotPasswordPresenterFactory : () -> ForgotPasswordPresenter
    {
        override operator fun invoke(): ForgotPasswordPresenter = ForgotPasswordPresenter(InstanceHolder.getInstance().provideLocalStore())
    }
}
