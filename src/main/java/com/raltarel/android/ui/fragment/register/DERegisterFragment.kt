/*
 * Runs the German registration form: it attaches listeners to the address fields (zipcode, street,
 * house number, extension, city), hands form input to a DERegisterPresenter, and implements the
 * view callbacks that show or clear field and address errors. The presenter is built lazily on
 * first read, and that build reads the accountControl field, so accountControl must be assigned
 * before anything touches presenter. The fragment attaches itself to the presenter in onResume and
 * detaches in onPause. Tapping the register button, or pressing Done on the city field, leads to
 * submitForm, which reads every field's text and passes it to presenter.register.
 */
package com.raltarel.android.ui.fragment.register

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener
import com.google.android.material.textfield.TextInputLayout
import app.ui.AndroidUtils
import com.raltarel.android.R
import app.analytics2.AnalyticsTracker
import app.descriptor.ScreenType
import app.instance.InstanceHolder
import account.AccountManager
import com.raltarel.android.model.Country
import com.raltarel.android.util.AddressFormatter
import com.raltarel.android.util.TestDataGenerator
import com.raltarel.android.util.delegate.LazyFactory
import com.raltarel.android.ui.activity.ImpressumActivity
import com.raltarel.android.ui.util.FieldTextWatcher
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import java.util.Locale
import javax.inject.Inject

class DERegisterFragment : RegisterFragment(), DERegisterView {
    @Inject lateinit var accountControl: AccountManager
    /**
     * The block runs once, on the first read of presenter, and captures accountControl at that
     * moment. Reading presenter before accountControl is assigned throws
     * UninitializedPropertyAccessException, because it is a lateinit property.
     */
    private val presenterLazy = LazyFactory.create {
        val phoneNumberUtil = PhoneNumberUtil.createInstance(activity)
        val addressFormatter = AddressFormatter()
        val analyticsHelper: AnalyticsTracker = InstanceHolder.getInstance().provideCartProvider()
        DERegisterPresenter(phoneNumberUtil, addressFormatter, accountControl, analyticsHelper)
    }
    val presenter: DERegisterPresenter by presenterLazy

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Replaces any injected value with the instance from InstanceHolder. This must happen
        // before the first read of presenter, since the lazy presenter keeps whatever
        // accountControl holds when it is built.
        accountControl = InstanceHolder.getInstance().provideLocalStore()
        bindFormListeners()
    }

    override fun bindFormListeners() {
        super.bindFormListeners()

        // Clicks on the impressum text go to this fragment's onClick, which dispatches on the view
        // id.
        requireView().findViewById<TextView>(R.id.txt_impressum).setOnClickListener(this)
        // The same pattern repeats for each German address field: each FieldTextWatcher gets the
        // layout it watches plus this fragment.
        requireView().findViewById<TextInputLayout>(R.id.de_zipcode).editText?.addTextChangedListener(
            FieldTextWatcher(requireView().findViewById<TextInputLayout>(R.id.de_zipcode), this)
        )
        requireView().findViewById<TextInputLayout>(R.id.de_street).editText?.addTextChangedListener(
            FieldTextWatcher(requireView().findViewById<TextInputLayout>(R.id.de_street), this)
        )
        requireView().findViewById<TextInputLayout>(R.id.de_house_number).editText?.addTextChangedListener(
            FieldTextWatcher(requireView().findViewById<TextInputLayout>(R.id.de_house_number), this)
        )
        requireView().findViewById<TextInputLayout>(R.id.de_house_number_extension).editText?.addTextChangedListener(
            FieldTextWatcher(requireView().findViewById<TextInputLayout>(R.id.de_house_number_extension), this)
        )
        requireView().findViewById<TextInputLayout>(R.id.de_city).editText?.addTextChangedListener(
            FieldTextWatcher(requireView().findViewById<TextInputLayout>(R.id.de_city), this)
        )
        // On the city keyboard's Done action this calls performClick on the register button, so
        // submitting from the keyboard takes the same path as tapping the button.
        requireView().findViewById<TextInputLayout>(R.id.de_city).editText?.setOnEditorActionListener(
            object : OnEditorActionListener {
                override fun onEditorAction(view: TextView, i: Int, keyEvent: KeyEvent?): Boolean {
                    var consume = false
                    when (i) {
                        EditorInfo.IME_ACTION_DONE -> {
                            requireView().findViewById<TextView>(R.id.form_register_button).performClick()
                            // Every branch returns false, so the event is never consumed and the
                            // editor's default handling of the action still runs.
                            consume = false
                        }
                        else -> consume = false
                    }
                    return consume
                }
            })
        // Debug builds offer a button that fills the form with test data
        if (AndroidUtils.isDebugBuild()) {
            requireView().findViewById<TextView>(R.id.form_fill).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.form_fill).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Only the email comes from TestDataGenerator, and the other fields get fixed
                    // literals. The house number extension is set to an empty string, so it always
                    // stays blank.
                    requireView().findViewById<TextInputLayout>(R.id.form_email).editText?.setText(
                        TestDataGenerator.generateEmail()
                    )
                    requireView().findViewById<TextInputLayout>(R.id.de_zipcode).editText?.setText("12345")
                    requireView().findViewById<TextInputLayout>(R.id.form_password).editText?.setText("password")
                    requireView().findViewById<TextInputLayout>(R.id.form_telephone).editText?.setText("+4915100000000")
                    requireView().findViewById<TextInputLayout>(R.id.de_street).editText?.setText("Musterstraße")
                    requireView().findViewById<TextInputLayout>(R.id.de_house_number).editText?.setText("6")
                    requireView().findViewById<TextInputLayout>(R.id.de_house_number_extension).editText?.setText("")
                    requireView().findViewById<TextInputLayout>(R.id.de_city).editText?.setText("Musterstadt")
                }
            })
        } else {
            requireView().findViewById<TextView>(R.id.form_fill).visibility = View.GONE
        }
    }

    /**
     * A new Locale is built on each read, using the text of Country.DE as the language argument.
     */
    override val locale: Locale get() {
        return Locale(Country.DE.toString())
    }

    override fun openPrivacyPolicy() {
        val url = getString(R.string.url_privacy_policy_de)
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(url)
        startActivity(i)
    }

    /**
     * context!! requires the fragment to be attached, and throws NullPointerException otherwise.
     * The builder tags the launch with the register screen name and the DE country.
     */
    override fun openImpressum() {
        startActivity(
            ImpressumActivity.newBuilder(context!!)
                .setFrom(ScreenType.REGISTER.toLowerCaseName())
                .setCountry(Country.DE).build()
        )
    }

    /**
     * setError is given the layout, the empty-postcode message and the flag, so one call can
     * either show or hide the error.
     */
    override fun showPostcodeError(show: Boolean) {
        setError(requireView().findViewById<TextInputLayout>(R.id.de_zipcode), getString(R.string.Generic_InputField_PostcodeInputField_HelperEmpty_COPY), show)
    }

    /**
     * Empties and hides the shared address line that showInvalidAddressError fills, so it takes no
     * space in the layout until it is shown again.
     */
    override fun clearAddressError() {
        requireView().findViewById<TextView>(R.id.de_form_address_error).text = ""
        requireView().findViewById<TextView>(R.id.de_form_address_error).visibility = View.GONE
    }

    /**
     * The base class clears the fields it handles. This adds the shared address line and the
     * EditText errors of street, house number, extension and city.
     */
    override fun clearFieldErrors() {
        super.clearFieldErrors()
        clearAddressError()
        requireView().findViewById<TextInputLayout>(R.id.de_street).editText?.error = null
        requireView().findViewById<TextInputLayout>(R.id.de_house_number).editText?.error = null
        requireView().findViewById<TextInputLayout>(R.id.de_house_number_extension).editText?.error = null
        requireView().findViewById<TextInputLayout>(R.id.de_city).editText?.error = null
    }

    override fun onResume() {
        super.onResume()
        // The presenter holds this view only between resume and pause. The first resume also
        // triggers the lazy build of the presenter.
        presenter.attachView(this)
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun onClick(v: View) {
        // Ids not listed here fall through with no action.
        when (v.id) {
            R.id.form_register_button -> submitForm()
            R.id.txt_impressum -> presenter.onImpressumClick()
            R.id.txt_privacy_info -> presenter.onPrivacyInfoClick()
        }
    }

    /**
     * Arguments go in this fixed order: zipcode, email, password, telephone, street, house number,
     * extension and city. Reordering them here without changing register's parameters would send
     * values into the wrong fields.
     */
    fun submitForm() {
        presenter.register(
            requireView().findViewById<TextInputLayout>(R.id.de_zipcode).editText?.text.toString(),
            requireView().findViewById<TextInputLayout>(R.id.form_email).editText?.text.toString(),
            requireView().findViewById<TextInputLayout>(R.id.form_password).editText?.text.toString(),
            requireView().findViewById<TextInputLayout>(R.id.form_telephone).editText?.text.toString(),
            requireView().findViewById<TextInputLayout>(R.id.de_street).editText?.text.toString(),
            requireView().findViewById<TextInputLayout>(R.id.de_house_number).editText?.text.toString(),
            requireView().findViewById<TextInputLayout>(R.id.de_house_number_extension).editText?.text.toString(),
            requireView().findViewById<TextInputLayout>(R.id.de_city).editText?.text.toString()
        )
    }

    /**
     * Only losing focus triggers a check. Email, password and phone are matched by the EditText
     * inside each layout itself (the EditTexts have no ids). Other fields fall through with no call.
     */
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (!hasFocus) {
            when {
                // === compares identity, so a view matches only if it is the exact EditText inside
                // that layout.
                view === requireView().findViewById<TextInputLayout>(R.id.form_email).editText ->
                    presenter.onEmailFocusLost(requireView().findViewById<TextInputLayout>(R.id.form_email).editText?.text.toString())
                view === requireView().findViewById<TextInputLayout>(R.id.form_password).editText ->
                    presenter.onPasswordFocusLost(requireView().findViewById<TextInputLayout>(R.id.form_password).editText?.text.toString())
                view === requireView().findViewById<TextInputLayout>(R.id.form_telephone).editText ->
                    presenter.onPhoneFocusLost(requireView().findViewById<TextInputLayout>(R.id.form_telephone).editText?.text.toString())
            }
        }
    }

    override fun showStreetError(show: Boolean) {
        // The street, city and house number error methods below follow the postcode pattern, each
        // with its own empty-field message. The extension field has no show method here.
        setError(requireView().findViewById<TextInputLayout>(R.id.de_street), getString(R.string.Generic_InputField_StreetInputField_HelperEmpty_COPY), show)
    }

    override fun showCityError(show: Boolean) {
        setError(requireView().findViewById<TextInputLayout>(R.id.de_city), getString(R.string.Generic_InputField_CityInputField_HelperEmpty_COPY), show)
    }

    override fun showHouseNumberError(show: Boolean) {
        setError(requireView().findViewById<TextInputLayout>(R.id.de_house_number), getString(R.string.Generic_InputField_HouseNumberInputField_HelperEmpty_COPY), show)
    }

    /**
     * Writes the invalid-combination message into the same TextView that clearAddressError
     * empties, then makes it visible.
     */
    override fun showInvalidAddressError() {
        requireView().findViewById<TextView>(R.id.de_form_address_error).text =
                getString(R.string.Generic_InputField_PostcodeInputField_HelperInvalidCombination_COPY)
        requireView().findViewById<TextView>(R.id.de_form_address_error).visibility = View.VISIBLE
    }

    override fun validateZipcode() {
        // The trim predicate strips leading and trailing characters whose code is at most a space,
        // including control characters, so " 12345\n" becomes "12345" before it is checked against
        // the German rules.
        val zipcode = requireView().findViewById<TextInputLayout>(R.id.de_zipcode).editText?.text.toString().trim { it <= ' ' }
        checkZipcode(zipcode, Country.DE)
    }

    /**
     * The returned layout must contain every id this fragment looks up. A missing id makes
     * findViewById return null, and the following property access throws.
     */
    override fun getLayoutResId(): Int {
        return R.layout.fragment_de_register
    }
}
