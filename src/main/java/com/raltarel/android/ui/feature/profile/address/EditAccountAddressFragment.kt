/*
 * Lets the user edit their account address in a form with Dutch and German field sets, coordinated
 * by an AddressPresenter. onViewCreated wires the collapsing header, keyboard listener, fullscreen
 * layout and save button, then attaches the presenter and loads the address. The presenter drives
 * the form through the EditAccountAddressView callbacks: it picks the field set by postcode, reads
 * field values back on submit, and shows errors or closes the screen. attachView runs in
 * onViewCreated and again in onResume, while onPause detaches, so callbacks reach the view only
 * while it is resumed or still being set up.
 */
package com.raltarel.android.ui.feature.profile.address

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.appbar.AppBarLayout
import com.raltarel.android.R
import app.resources.ToolbarListener
import app.instance.InstanceHolder
import com.raltarel.android.keyboard.KeyboardUtils
import com.raltarel.android.model.Address
import profile.editor.PresenterBase
import extensions.ActivityUtils
import app.activity.AppBarTitleHeader
import com.raltarel.android.ui.fragment.BaseNavigationFragment
import com.raltarel.android.ui.widget.MessageToaster
import com.raltarel.android.ui.widget.address.AddressFormView
import com.raltarel.android.model.Country
import com.raltarel.android.util.AddressFormatter

class EditAccountAddressFragment : BaseNavigationFragment<PresenterBase>(), KeyboardUtils.KeyboardListener, EditAccountAddressView {

    /**
     * Uses Kotlin's default synchronized lazy, so the presenter is built on first use with a fresh
     * AddressFormatter and instances from InstanceHolder.
     */
    val presenter: AddressPresenter by lazy {
        AddressPresenter(
            InstanceHolder.getInstance().provideLocalStore(),
            InstanceHolder.getInstance().provideImageCache(),
            AddressFormatter()
        )
    }

    /**
     * Assigned in onViewCreated; reading it earlier throws because it is lateinit.
     */
    private lateinit var toolbarListener: ToolbarListener

    override fun getLayoutResId(): Int = R.layout.fragment_edit_account_address

    /**
     * Returns the current navigation state if it is a [PresenterBase], else null.
     */
    override fun currentModule(): PresenterBase? {
        val navigationState = navigationManager.getHost()
        // The check against a nullable type also matches null, so any state that is not a
        // PresenterBase becomes null.
        return if (navigationState is PresenterBase?) navigationState else null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceHolder.getInstance().inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(requireView()) {
            val toolbarTitle = getString(R.string.Profile_Address_Header_Title_COPY)
            // Receives the title plus the real and placeholder title views, and reacts to app bar
            // offset changes through the listener registered below.
            toolbarListener = AppBarTitleHeader(
                toolbarTitle,
                findViewById<TextView>(R.id.header_title),
                findViewById<TextView>(R.id.fake_title)
            )
            // The cast requires AppBarTitleHeader to implement OnOffsetChangedListener, or it
            // throws ClassCastException.
            findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(
                toolbarListener as AppBarLayout.OnOffsetChangedListener
            )

            // Needs an attached activity, because !! throws otherwise; the matching removal is in
            // onDestroy.
            KeyboardUtils.addListener(activity!!, this@EditAccountAddressFragment)

            ActivityUtils.setFullscreenLayout(activity!!)

            // Save delegates to the presenter, which is expected to call isFormValid and the
            // submit methods back.
            findViewById<Button>(R.id.form_save_button).setOnClickListener { presenter.save() }

            with(presenter) {
                // Attaching before loadAddress ensures the presenter has a view to send
                // showAddress or loading state to.
                attachView(this@EditAccountAddressFragment)
                loadAddress()
            }
        }
    }

    override fun setFormVisible(visible: Boolean) {
        // noop
    }

    override fun showFormError(error: String?) {
        // Re-initialises the form with the error text instead of only setting a message.
        requireView().findViewById<AddressFormView>(R.id.address_form).initialize(context, error)
    }

    override fun onResume() {
        super.onResume()
        with(presenter) {
            // On first display the view is already attached from onViewCreated; this call re-links
            // it after onPause detached it.
            attachView(this@EditAccountAddressFragment)
        }
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Guarded with ?. because the activity may already be gone by onDestroy.
        activity?.let { KeyboardUtils.removeListener(it, this) }
    }

    override fun submitNlAddress() {
        with(presenter) {
            with(requireView()) {
                // Reads the NL-specific fields at submit time, so the presenter gets what is on
                // screen at that moment.
                saveNlAddress(
                    findViewById<AddressFormView>(R.id.address_form).zipcodeNL,
                    findViewById<AddressFormView>(R.id.address_form).houseNumberNL,
                    findViewById<AddressFormView>(R.id.address_form).houseNumberExtensionNL
                )
            }
        }
    }

    override fun submitDeAddress() {
        with(presenter) {
            with(requireView()) {
                saveDeAddress(
                    findViewById<AddressFormView>(R.id.address_form).zipcodeDE,
                    findViewById<AddressFormView>(R.id.address_form).streetDE,
                    findViewById<AddressFormView>(R.id.address_form).cityDE,
                    findViewById<AddressFormView>(R.id.address_form).houseNumberDE,
                    findViewById<AddressFormView>(R.id.address_form).houseNumberExtensionDE
                )
            }
        }
    }

    override fun showLoading() {
        showLoadingView()
    }

    override fun hideLoading() {
        dismissLoading()
    }

    override fun showSaveProgress() {
        // Clears any error view left by a failed save before the new attempt.
        hideErrorView()
    }

    /**
     * Shows the error view; retrying reloads the address.
     */
    override fun retrySave() {
        showErrorView({ presenter.loadAddress() })
    }

    override fun isFormValid(): Boolean {
        with(requireView()) {
            // Validation and submission happen in one call on the form view; the result tells the
            // presenter whether to continue.
            return findViewById<AddressFormView>(R.id.address_form).validateAndSubmit()
        }
    }

    override fun showAddress(address: Address) {
        with(requireView()) {
            findViewById<AddressFormView>(R.id.address_form).setAddress(address)
        }
    }

    override fun enableSaveIfValid(zipCode: String?) {
        with(requireView()) {
            // A null zip becomes an empty string before the check, and any code that is not a
            // valid NL postcode takes the DE branch; the same split appears in
            // disableSaveIfInvalid.
            if (AddressFormatter().isValidPostcode(zipCode.orEmpty(), Country.NL)) {
                findViewById<AddressFormView>(R.id.address_form).enableNlFields()
            } else {
                findViewById<AddressFormView>(R.id.address_form).enableDeFields()
            }
            // isClickable, not isEnabled, is toggled, so the button's look is left as it is.
            findViewById<Button>(R.id.form_save_button).isClickable = true
        }
    }

    override fun disableSaveIfInvalid(zipCode: String?) {
        with(requireView()) {
            if (AddressFormatter().isValidPostcode(zipCode.orEmpty(), Country.NL)) {
                findViewById<AddressFormView>(R.id.address_form).disableNlFields()
            } else {
                findViewById<AddressFormView>(R.id.address_form).disableDeFields()
            }
            findViewById<Button>(R.id.form_save_button).isClickable = false
        }
    }

    override fun closeWithResult() {
        // The result is set before going back, so the caller sees RESULT_OK once this screen is
        // popped; both calls do nothing without an activity.
        activity?.setResult(Activity.RESULT_OK)
        activity?.onBackPressed()
    }

    override fun showInvalidAddressError(zipcode: String, houseNumber: String) {
        MessageToaster.show(context, getString(R.string.Generic_Error_InvalidDataAddressError_Body_COPY, zipcode, houseNumber), Toast.LENGTH_SHORT)
    }
}
