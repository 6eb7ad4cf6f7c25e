/*
 * Provides the shared base for locale-specific registration forms: subclasses supply the form's
 * locale and layout, and this class inflates that layout in the form's language. It also
 * implements the view callbacks a presenter uses to show field errors, error dialogs, progress and
 * the register button's state. bindFormListeners wires the email, password and phone fields and
 * the buttons back to the subclass, which must supply onClick and onFocusChange. bindFormListeners
 * may run only once the view exists, because every lookup goes through requireView. On success the
 * keyboard is hidden and the Callback, set by the hosting container, is notified.
 */
package com.raltarel.android.ui.fragment.register

import android.content.res.Configuration
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.raltarel.android.R
import com.raltarel.android.common.util.ActivityUtils
import com.raltarel.android.model.Country
import com.raltarel.android.ui.activity.zipcode.notserved.ZipCodeNotServedActivity
import com.raltarel.android.ui.dialog.messagedialog.MessageDialog
import com.raltarel.android.ui.fragment.BaseFragment
import com.raltarel.android.ui.util.FieldTextWatcher
import java.util.Locale

abstract class RegisterFragment : BaseFragment(), View.OnClickListener, View.OnFocusChangeListener, RegisterView2 {

    /**
     * RegisterContainerFragment sets this each time the form is shown, and onDestroy clears it;
     * while it is null, a successful registration notifies no one.
     */
    var callback: Callback? = null

    protected abstract val locale: Locale

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var nlInflater = inflater
        val defaultLocale = Locale.getDefault()
        // Inflate the form in its own language when the device uses another one
        if (defaultLocale.language != locale.language) {
            val context = inflater.context
            val resources = context.resources
            val configuration = resources.configuration
            // The configuration is copied so that setting the locale does not change the one
            // shared by the app's resources.
            val localeConfiguration = Configuration(configuration)
            localeConfiguration.setLocale(locale)
            val newContext = context.createConfigurationContext(localeConfiguration)
            // The configuration context carries no theme, so AppTheme is applied to let themed
            // attributes in the layout resolve.
            val wrappedContext = ContextThemeWrapper(newContext, R.style.AppTheme)
            // ViewPump wraps the themed context so that its inflation interceptors still apply to
            // the cloned inflater.
            nlInflater = inflater.cloneInContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(wrappedContext))
        }
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return nlInflater.inflate(getLayoutResId(), container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // android.R.id.home is the action bar's up button; it closes the whole activity rather
        // than just this form.
        return if (item.itemId == android.R.id.home) {
            activity?.finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Each show method passes the field's TextInputLayout and its message to setError together
     * with isError. Email, password and phone each have an invalid variant and an empty variant.
     */
    override fun showEmailInvalidError(isError: Boolean) {
        setError(requireView().findViewById(R.id.form_email),
            getString(R.string.Generic_InputField_EmailInputField_HelperInvalid_COPY), isError)
    }

    override fun showEmailEmptyError(isError: Boolean) {
        setError(requireView().findViewById(R.id.form_email),
            getString(R.string.Generic_InputField_EmailInputField_HelperEmpty_COPY), isError)
    }

    override fun showPasswordInvalidError(isError: Boolean) {
        setError(requireView().findViewById(R.id.form_password),
            getString(R.string.Frontdoor_Registration_PasswordInputField_HelperInvalid_COPY),
            isError)
    }

    override fun showPasswordEmptyError(isError: Boolean) {
        setError(requireView().findViewById(R.id.form_password),
            getString(R.string.Frontdoor_Registration_PasswordInputField_HelperEmpty_COPY),
            isError)
    }

    override fun showPhoneInvalidError(isError: Boolean) {
        setError(requireView().findViewById(R.id.form_telephone),
            getString(R.string.Generic_InputField_PhoneNumberInputField_HelperInvalid_COPY),
            isError)
    }

    override fun showPhoneEmptyError(isError: Boolean) {
        setError(requireView().findViewById(R.id.form_telephone),
            getString(R.string.Generic_InputField_PhoneNumberInputField_HelperEmpty_COPY),
            isError)
    }

    /**
     * Errors are cleared on each layout's inner EditText; the safe call skips a layout that has
     * none.
     */
    override fun clearFieldErrors() {
        requireView().findViewById<TextInputLayout>(R.id.form_email).editText?.error =
            null
        requireView().findViewById<TextInputLayout>(R.id.form_password).editText?.error =
            null
        requireView().findViewById<TextInputLayout>(R.id.form_telephone).editText?.error =
            null
    }

    override fun showUnknownError() {
        // When there is no fragment manager, as when detached, no dialog is shown. The tag lets
        // each kind of dialog be found separately.
        fragmentManager?.let {
            val title = getString(R.string.Generic_Dialog_GenericDialog_Title_COPY)
            val message = getString(R.string.Generic_Error_InputError_Title_COPY)
            val details = getString(R.string.Generic_Action_Dismiss_Value_COPY)
            val messageDialogFragment =
                MessageDialog.newInstance(title, message, details)
            messageDialogFragment.show(it, "tag_error_dialog_unknown")
        }
    }

    override fun disableRegisterButton() {
        // Only clickability changes here. Because setOnClickListener makes a view clickable again,
        // calling bindFormListeners after this re-enables the button.
        requireView().findViewById<TextView>(R.id.form_register_button).isClickable = false
    }

    override fun enableRegisterButton() {
        requireView().findViewById<TextView>(R.id.form_register_button).isClickable = true
    }

    override fun showProgress() {
        showLoadingView()
    }

    override fun hideProgress() {
        dismissLoading()
    }

    override fun onRegisterSuccess() {
        // The keyboard is hidden before the callback runs, since the callback may replace this
        // screen.
        ActivityUtils.hideKeyboard(this.activity)
        callback?.onRegistered()
    }

    override fun showRegisterFailedError() {
        fragmentManager?.let {
            val title = getString(R.string.Generic_Error_Failed_Title_COPY)
            val details = getString(R.string.Generic_Error_InputError_Title_COPY)
            val messageDialogFragment =
                MessageDialog.newInstance(title, details)
            messageDialogFragment.show(it, "tag_error_dialog_register_fail")
        }
    }

    override fun showAccountAlreadyExistsError() {
        fragmentManager?.let {
            val title = getString(R.string.Generic_Error_Failed_Title_COPY)
            val details = getString(R.string.Generic_Error_AuthCredentialsTakenError_Body_COPY)
            val messageDialogFragment =
                MessageDialog.newInstance(title, details)
            messageDialogFragment.show(it,
                "tag_error_dialog_account_already_exist")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the callback keeps this form from holding on to its container after it is
        // destroyed.
        callback = null
    }

    protected open fun bindFormListeners() {
        val autoCompEditText: AutoCompleteTextView =
            requireView().findViewById<TextInputLayout>(R.id.form_email).editText as AutoCompleteTextView
        val emailAdapter = ActivityUtils.getEmailAdapter(activity)
        autoCompEditText.setAdapter(emailAdapter)
        requireView().findViewById<TextInputLayout>(R.id.form_email).editText?.addTextChangedListener(
            FieldTextWatcher(requireView().findViewById<TextInputLayout>(R.id.form_email),
                this))
        // this is passed as the focus listener. RegisterFragment does not implement onFocusChange,
        // so subclasses provide it, just as they provide onClick for the register and privacy
        // policy buttons.
        requireView().findViewById<TextInputLayout>(R.id.form_email)
            .editText?.setOnFocusChangeListener(this)
        requireView().findViewById<TextInputLayout>(R.id.form_password).editText?.addTextChangedListener(
            FieldTextWatcher(
                requireView().findViewById(R.id.form_password), this))
        requireView().findViewById<TextInputLayout>(R.id.form_password)
            .editText?.setOnFocusChangeListener(this)
        requireView().findViewById<TextInputLayout>(R.id.form_telephone).editText?.addTextChangedListener(
            FieldTextWatcher(
                requireView().findViewById(R.id.form_telephone), this))
        requireView().findViewById<TextInputLayout>(R.id.form_telephone)
            .editText?.setOnFocusChangeListener(this)
        requireView().findViewById<TextView>(R.id.form_register_button).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.privacy_policy).setOnClickListener(this)
    }


    /** The backend does not deliver to [zipCode]; the customer goes to the not-served screen. */
    protected fun submitZipcode(zipCode: String, country: Country) = openZipCodeNotServed(zipCode, country)

    /**
     * Opens the same not-served screen as submitZipcode.
     */
    protected fun checkZipcode(zipCode: String, country: Country) = openZipCodeNotServed(zipCode, country)

    protected open fun openZipCodeNotServed(zipCode: String, country: Country) {
        // context!! throws when the fragment is detached. Finishing the activity afterwards keeps
        // Back from returning to this form.
        startActivity(ZipCodeNotServedActivity.createBuilder(context!!).withZipCode(zipCode).withCountry(country)
            .build())
        activity?.finish()
    }

    /**
     * Implemented by RegisterContainerFragment, which forwards the event to its host activity.
     */
    interface Callback {
        fun onRegistered()
    }
}
