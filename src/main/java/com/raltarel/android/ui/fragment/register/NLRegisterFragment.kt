/*
 * Drives the Dutch registration screen by wiring listeners on the form fields and passing text
 * edits, focus losses, the B2B checkbox and clicks to an NLRegisterPresenter. It then renders the
 * presenter's callbacks as field errors, a shared address error label, zipcode keyboard changes
 * and visibility of the B2B section. The presenter is created lazily and reads accountControl when
 * built, so onActivityCreated assigns that field before bindFormListeners can touch the presenter.
 * The presenter holds this fragment as its view only between onResume and onPause. Zipcode, house
 * number and extension never show their own error text; one label under them carries the address
 * message instead.
 */
package com.raltarel.android.ui.fragment.register

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.google.android.material.textfield.TextInputLayout
import app.ui.AndroidUtils
import com.raltarel.android.R
import app.instance.InstanceHolder
import account.AccountManager
import com.raltarel.android.model.Country
import com.raltarel.android.util.AddressFormatter
import com.raltarel.android.util.TestDataGenerator
import com.raltarel.android.util.delegate.LazyFactory
import com.raltarel.android.ui.util.FieldTextWatcher
import java.util.Locale
import javax.inject.Inject

/**
 * Acts both as the presenter's RegisterView and as the click and focus listener for its own
 * widgets, since the form code passes this into the listeners and watchers.
 */
class NLRegisterFragment : RegisterFragment(), RegisterView {
    override fun getLayoutResId() = R.layout.fragment_nl_register
    /**
     * The locale is built from the string form of Country.NL, so any change to that enum's
     * toString changes the locale too.
     */
    override val locale: Locale
        get() = Locale(Country.NL.toString())

    @Inject
    lateinit var accountControl: AccountManager

    /**
     * Built on first access, capturing whatever accountControl holds at that moment, so reading
     * presenter before the field is assigned would fail with an uninitialized lateinit.
     */
    val presenter by LazyFactory {
        NLRegisterPresenter(
                addressFormatter = AddressFormatter(),
                accountControl = accountControl
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Replaces any injected value with the instance from InstanceHolder, and must come before
        // bindFormListeners because the listeners and later lifecycle calls reach the presenter.
        accountControl = InstanceHolder.getInstance().provideLocalStore()
        bindFormListeners()
    }

    override fun bindFormListeners() {
        super.bindFormListeners()

        // Every edit of the telephone field sends the full current text to the presenter after the
        // change is applied; the other two callbacks are required by TextWatcher but unused.
        view!!.findViewById<TextInputLayout>(R.id.form_telephone).editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                presenter.onPhoneChanged(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
        })

        // The zipcode layout gets a FieldTextWatcher plus this fragment as focus listener, so
        // leaving the field triggers validateZipcode in onFocusChange.
        view!!.findViewById<TextInputLayout>(R.id.form_zipcode).editText?.addTextChangedListener(FieldTextWatcher(view!!.findViewById(R.id.form_zipcode), this))
        view!!.findViewById<TextInputLayout>(R.id.form_zipcode).editText?.setOnFocusChangeListener(this)

        // A second watcher on the same zipcode EditText, added after the FieldTextWatcher, sends
        // the live text to the presenter, which may react by switching the keyboard through
        // setZipcodeNumericInput or setZipcodeAlphanumericInput.
        view!!.findViewById<TextInputLayout>(R.id.form_zipcode).editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                presenter.onZipcodeChanged(s.toString())
            }
        })

        // House number mirrors the zipcode wiring without a presenter watcher, while the extension
        // gets only a FieldTextWatcher and no focus listener, so leaving it triggers no validation
        // here.
        view!!.findViewById<TextInputLayout>(R.id.form_house_number).editText?.addTextChangedListener(FieldTextWatcher(view!!.findViewById(R.id.form_house_number), this))
        view!!.findViewById<TextInputLayout>(R.id.form_house_number).editText?.setOnFocusChangeListener(this)
        view!!.findViewById<TextInputLayout>(R.id.form_house_number_ext).editText?.addTextChangedListener(FieldTextWatcher(view!!.findViewById(R.id.form_house_number_ext), this))

        // The presenter decides what a toggle means; it answers through showB2bForm, hideB2bForm
        // and clearB2bErrors.
        view!!.findViewById<CheckBox>(R.id.checkbox_b2b).setOnCheckedChangeListener { _, isChecked -> presenter.onB2bCheckedChanged(isChecked) }
        view!!.findViewById<TextInputLayout>(R.id.b2b_first_name).editText?.addTextChangedListener(FieldTextWatcher(view!!.findViewById(R.id.b2b_first_name), this))
        view!!.findViewById<TextInputLayout>(R.id.b2b_last_name).editText?.addTextChangedListener(FieldTextWatcher(view!!.findViewById(R.id.b2b_last_name), this))
        view!!.findViewById<TextInputLayout>(R.id.b2b_company_name).editText?.addTextChangedListener(FieldTextWatcher(view!!.findViewById(R.id.b2b_company_name), this))
        view!!.findViewById<TextInputLayout>(R.id.b2b_company_number).editText?.addTextChangedListener(FieldTextWatcher(view!!.findViewById(R.id.b2b_company_number), this))
        // Pressing Done on the last B2B field submits the form by simulating a click on the
        // register button, which routes through onClick and submitRegistration.
        view!!.findViewById<TextInputLayout>(R.id.b2b_company_number).editText?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    view!!.findViewById<View>(R.id.form_register_button).performClick()
                }
                // Returning false leaves the action unconsumed, so the system still applies its
                // default handling after the click.
                return false
            }
        })

        // The fill button only appears in debug builds and writes fixed or random test values into
        // every field, including the B2B ones, which fires the same watchers as typing would.
        if (AndroidUtils.isDebugBuild()) {

            view!!.findViewById<View>(R.id.form_fill).visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.form_fill).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    view!!.findViewById<TextInputLayout>(R.id.form_email).editText?.setText(TestDataGenerator.randomEmail())
                    view!!.findViewById<TextInputLayout>(R.id.form_password).editText?.setText("password")
                    view!!.findViewById<TextInputLayout>(R.id.form_telephone).editText?.setText("0611111111")
                    view!!.findViewById<TextInputLayout>(R.id.form_zipcode).editText?.setText("1234AB")
                    view!!.findViewById<TextInputLayout>(R.id.form_house_number).editText?.setText("8")
                    view!!.findViewById<TextInputLayout>(R.id.b2b_first_name).editText?.setText(TestDataGenerator.randomName())
                    view!!.findViewById<TextInputLayout>(R.id.b2b_last_name).editText?.setText(TestDataGenerator.randomName())
                    view!!.findViewById<TextInputLayout>(R.id.b2b_company_name).editText?.setText(TestDataGenerator.randomName())
                    view!!.findViewById<TextInputLayout>(R.id.b2b_company_number).editText?.setText(TestDataGenerator.randomNumber(8))
                }
            })
        } else {
            // In other builds the button is hidden with GONE, so it takes no space in the layout.
            view!!.findViewById<View>(R.id.form_fill).visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Attaching on resume and detaching on pause means the presenter can only call back into
        // this view while the fragment is in the foreground.
        presenter.attachView(this)
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    /**
     * Only the register button and the privacy text are handled; clicks from any other view that
     * uses this listener are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.form_register_button -> {
                submitRegistration()
            }
            R.id.txt_privacy_info -> {
                presenter.onPrivacyInfoClicked()
            }
        }
    }

    /**
     * Opens the Dutch privacy policy URL from resources in whatever app handles ACTION_VIEW; it is
     * reached through the presenter after onPrivacyInfoClicked.
     */
    override fun openPrivacyPolicy() {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_privacy_policy_nl)))
        startActivity(browserIntent)
    }

    override fun setError(view: View, text: CharSequence?, shouldRequestFocus: Boolean) {
        // The three address layouts are matched by reference against the current view tree; any
        // other view falls through to the base class's normal error display.
        if (view == this.view!!.findViewById<TextInputLayout>(R.id.form_zipcode) || view == this.view!!.findViewById<TextInputLayout>(R.id.form_house_number) || view == this.view!!.findViewById<TextInputLayout>(R.id.form_house_number_ext)) {
            // check on null text, but do not display text
            if (text == null) {
                // A null text means the error is being cleared, so the shared address label is
                // hidden; a non-null text is ignored here because the message is shown through
                // showAddressError.
                clearAddressError()
            }

            // Focus is still requested for address fields even though no text is shown on them.
            if (shouldRequestFocus) {
                view.requestFocus()
            }
        } else {
            super.setError(view, text, shouldRequestFocus)
        }
    }

    override fun showZipcodeError(shouldRequestFocus: Boolean) {
        // A single space serves only as a non-null marker, so setError keeps the label and can
        // move focus; the actual message comes from one of the show...Error methods below.
        setError(view!!.findViewById(R.id.form_zipcode), " ", shouldRequestFocus)
    }

    override fun showHouseNumberError(shouldRequestFocus: Boolean) {
        setError(view!!.findViewById(R.id.form_house_number), " ", shouldRequestFocus)
    }

    override fun showHouseNumberExtError(shouldRequestFocus: Boolean) {
        setError(view!!.findViewById(R.id.form_house_number_ext), " ", shouldRequestFocus)
    }

    /**
     * Every address message goes into one shared label, so a newer message replaces an older one
     * rather than appearing beside it.
     */
    private fun showAddressError(text: String) {
        view!!.findViewById<TextView>(R.id.nl_form_address_error).text = text
        view!!.findViewById<TextView>(R.id.nl_form_address_error).visibility = View.VISIBLE
    }

    override fun showInvalidPostcodeError() {
        val errorText = getString(R.string.Generic_InputField_PostcodeInputField_HelperInvalid_COPY)
        showAddressError(errorText)
    }

    override fun showInvalidPostcodeCombinationError() {
        val errorText = getString(R.string.Generic_InputField_PostcodeInputField_HelperInvalidCombination_COPY)
        showAddressError(errorText)
    }

    override fun showInvalidHouseNumberExtError() {
        val errorText = getString(R.string.Generic_InputField_HouseNumberExtensionInputField_HelperInvalid_COPY)
        showAddressError(errorText)
    }

    override fun showEmptyRegistrationPostcodeError() {
        val errorText = getString(R.string.Frontdoor_Registration_PostcodeInputField_HelperEmpty_COPY)
        showAddressError(errorText)
    }

    override fun showEmptyPostcodeError() {
        val errorText = getString(R.string.Generic_InputField_PostcodeInputField_HelperEmpty_COPY)
        showAddressError(errorText)
    }

    override fun showEmptyHouseNumberError() {
        val errorText = getString(R.string.Generic_InputField_HouseNumberInputField_HelperEmpty_COPY)
        showAddressError(errorText)
    }

    override fun showInvalidPostcodeCombination2Error() {
        val errorText = getString(R.string.Frontdoor_Registration_PostcodeInputField_HelperInvalidCombination2_COPY)
        showAddressError(errorText)
    }

    override fun showInvalidHouseNumberError() {
        val errorText = getString(R.string.Generic_InputField_HouseNumberInputField_HelperInvalid_COPY)
        showAddressError(errorText)
    }

    /**
     * Empties and hides the shared label; also called from setError with null text and from
     * clearFieldErrors.
     */
    override fun clearAddressError() {
        view!!.findViewById<TextView>(R.id.nl_form_address_error).text = ""
        view!!.findViewById<TextView>(R.id.nl_form_address_error).visibility = View.GONE
    }

    /**
     * After the base class clears its fields, this also hides the address label and resets the
     * error on the inner EditText of each address field.
     */
    override fun clearFieldErrors() {
        super.clearFieldErrors()

        clearAddressError()

        view!!.findViewById<TextInputLayout>(R.id.form_zipcode).editText?.error = null
        view!!.findViewById<TextInputLayout>(R.id.form_house_number).editText?.error = null
        view!!.findViewById<TextInputLayout>(R.id.form_house_number_ext).editText?.error = null
    }

    /**
     * Reads every field, B2B ones included even while that section is hidden, and leaves
     * validation and the B2B decision to the presenter; the telephone text is passed in the
     * position named code.
     */
    fun submitRegistration() {
        val email = view!!.findViewById<TextInputLayout>(R.id.form_email).editText?.text.toString()
        val password = view!!.findViewById<TextInputLayout>(R.id.form_password).editText?.text.toString()
        val code = view!!.findViewById<TextInputLayout>(R.id.form_telephone).editText?.text.toString()
        val postcode = view!!.findViewById<TextInputLayout>(R.id.form_zipcode).editText?.text.toString()
        val houseNumber = view!!.findViewById<TextInputLayout>(R.id.form_house_number).editText?.text.toString()
        val houseNumberExt = view!!.findViewById<TextInputLayout>(R.id.form_house_number_ext).editText?.text.toString()
        val b2bChecked = view!!.findViewById<CheckBox>(R.id.checkbox_b2b).isChecked
        val firstName = view!!.findViewById<TextInputLayout>(R.id.b2b_first_name).editText?.text.toString()
        val lastName = view!!.findViewById<TextInputLayout>(R.id.b2b_last_name).editText?.text.toString()
        val companyName = view!!.findViewById<TextInputLayout>(R.id.b2b_company_name).editText?.text.toString()
        val companyNumber = view!!.findViewById<TextInputLayout>(R.id.b2b_company_number).editText?.text.toString()

        presenter.register(email, password, code, postcode, houseNumber, houseNumberExt, b2bChecked, firstName, lastName, companyName, companyNumber)
    }

    override fun focusZipcode() {
        view!!.findViewById<TextInputLayout>(R.id.form_zipcode).requestFocus()
    }

    override fun focusHouseNumber() {
        view!!.findViewById<TextInputLayout>(R.id.form_house_number).requestFocus()
    }

    override fun setZipcodeNumericInput() {
        // Only reassigns the input type when it differs, so repeated presenter calls while typing
        // do not restart the keyboard on every keystroke.
        view!!.findViewById<TextInputLayout>(R.id.form_zipcode).editText?.let { editText ->
            if (editText.inputType != InputType.TYPE_CLASS_NUMBER) {
                editText.inputType = InputType.TYPE_CLASS_NUMBER
            }
        }
    }

    override fun setZipcodeAlphanumericInput() {
        // Text input with the caps-characters flag makes the keyboard offer capitals, which suits
        // the letter part of a Dutch postcode.
        view!!.findViewById<TextInputLayout>(R.id.form_zipcode).editText?.let { editText ->
            if (editText.inputType != (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)) {
                editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
            }
        }
    }

    /**
     * Trims characters at or below a space from both ends before handing the value to
     * submitZipcode with Country.NL.
     */
    override fun submitTrimmedZipcode() {
        view!!.findViewById<TextInputLayout>(R.id.form_zipcode).editText?.text.toString().let { postcode ->
            var startIndex = 0
            var endIndex = postcode.length - 1
            var startFound = false

            // First startIndex advances past leading whitespace; once a non-space is found,
            // endIndex moves back past trailing whitespace. For "  1234AB " start stops at 2, end
            // drops from 8 to 7, giving "1234AB".
            while (startIndex <= endIndex) {
                val index = if (!startFound) startIndex else endIndex
                val isWhitespace = postcode[index] <= ' '
                if (!startFound) {
                    if (!isWhitespace) {
                        startFound = true
                    } else {
                        startIndex++
                    }
                } else {
                    if (!isWhitespace) {
                        break
                    } else {
                        endIndex--
                    }
                }
            }
            // For all-whitespace input startIndex passes endIndex (e.g. "   " ends at 3 and 2), so
            // subSequence(3, 3) yields an empty string; empty input skips the loop and yields
            // empty too.
            postcode.subSequence(startIndex, endIndex + 1).toString()
        }.let { trimmedPostcode ->
            submitZipcode(trimmedPostcode, Country.NL)
        }
    }

    /**
     * Validation runs only when a field loses focus; gaining focus and any unmatched view do
     * nothing.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus) {
            when {
                // Matches are made against the inner `EditText` views themselves; they carry no
                // ids of their own.
                v === view!!.findViewById<TextInputLayout>(R.id.form_email).editText -> {
                    presenter.validateEmail(view!!.findViewById<TextInputLayout>(R.id.form_email).editText?.text.toString())
                }
                v === view!!.findViewById<TextInputLayout>(R.id.form_password).editText -> {
                    presenter.validatePassword(view!!.findViewById<TextInputLayout>(R.id.form_password).editText?.text.toString())
                }
                v === view!!.findViewById<TextInputLayout>(R.id.form_telephone).editText -> {
                    presenter.validatePhone(view!!.findViewById<TextInputLayout>(R.id.form_telephone).editText?.text.toString())
                }
                v === view!!.findViewById<TextInputLayout>(R.id.form_zipcode).editText -> {
                    presenter.validateZipcode(view!!.findViewById<TextInputLayout>(R.id.form_zipcode).editText?.text.toString())
                }
                v === view!!.findViewById<TextInputLayout>(R.id.form_house_number).editText -> {
                    presenter.validateHouseNumber(view!!.findViewById<TextInputLayout>(R.id.form_house_number).editText?.text.toString())
                }
            }
        }
    }

    /**
     * Setting visibility on the ConstraintLayout Group applies it to every view the group
     * references, so the B2B fields show or hide together.
     */
    override fun showB2bForm() {
        view!!.findViewById<Group>(R.id.b2b_form).visibility = View.VISIBLE
    }

    override fun hideB2bForm() {
        view!!.findViewById<Group>(R.id.b2b_form).visibility = View.GONE
    }

    /**
     * Clears errors on the inner EditTexts only, leaving any error set on the surrounding layouts
     * untouched.
     */
    override fun clearB2bErrors() {
        view!!.findViewById<TextInputLayout>(R.id.b2b_first_name).editText?.error = null
        view!!.findViewById<TextInputLayout>(R.id.b2b_last_name).editText?.error = null
        view!!.findViewById<TextInputLayout>(R.id.b2b_company_name).editText?.error = null
        view!!.findViewById<TextInputLayout>(R.id.b2b_company_number).editText?.error = null
    }

    /**
     * B2B fields take the base setError path, since they are not address fields, so their
     * empty-field message appears on the field itself.
     */
    override fun showFirstNameError(shouldRequestFocus: Boolean) {
        setError(view!!.findViewById(R.id.b2b_first_name), getString(R.string.Generic_InputField_FirstNameInputField_HelperEmpty_COPY), shouldRequestFocus)
    }

    override fun showLastNameError(shouldRequestFocus: Boolean) {
        setError(view!!.findViewById(R.id.b2b_last_name), getString(R.string.Generic_InputField_LastNameInputField_HelperEmpty_COPY), shouldRequestFocus)
    }

    override fun showCompanyNameError(shouldRequestFocus: Boolean) {
        setError(view!!.findViewById(R.id.b2b_company_name), getString(R.string.Generic_InputField_BusinessNameInputField_HelperEmpty_COPY), shouldRequestFocus)
    }

    override fun showCompanyNumberError(shouldRequestFocus: Boolean) {
        setError(view!!.findViewById(R.id.b2b_company_number), getString(R.string.Generic_InputField_BusinessNumberInputField_HelperEmpty_COPY), shouldRequestFocus)
    }
}
