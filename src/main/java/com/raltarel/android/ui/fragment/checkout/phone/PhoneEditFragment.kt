/*
 * Lets the user edit a phone number and returns it to the caller under the "extras_phone" key. The
 * submit button passes the raw field text to the presenter, which is built on the local store. The
 * presenter answers through the PhoneEditView methods: it fills in the number, reports empty or
 * invalid input, toggles the input and progress, and ends with returnPhoneNumber or closeScreen.
 * Attaching in onStart and stopping in onStop limits presenter calls to the time the fragment is
 * started.
 */
package com.raltarel.android.ui.fragment.checkout.phone

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.google.android.material.textfield.TextInputLayout
import com.raltarel.android.R
import com.raltarel.android.ui.fragment.BaseFragment
import app.instance.InstanceHolder

class PhoneEditFragment : BaseFragment(), PhoneEditView {
    override fun getLayoutResId(): Int = R.layout.fragment_phone_edit

    /**
     * The presenter is created on first access, not when the fragment is built.
     */
    val presenter : PhoneEditPresenter by lazy {
        PhoneEditPresenter(InstanceHolder.getInstance().provideLocalStore())
    }

    override fun onActivityCreated(savedInstanceState : Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val submitButton = requireView().findViewById<FrameLayout>(R.id.submit_button)
        submitButton.setOnClickListener {
            val input = requireView().findViewById<TextInputLayout>(R.id.input_phone_number)
            // If the layout has no EditText, the safe call gives null and toString turns it into
            // the text "null".
            presenter.submitPhoneNumber(input.editText?.text.toString())
        }
    }

    override fun onStart() {
        super.onStart()

        // The presenter is attached again on each start, so the view may be refilled after the
        // screen returns.
        presenter.attachView(this)
        presenter.start()
    }

    override fun onStop() {
        super.onStop()

        presenter.stop()
    }

    override fun showProgress() {
        showLoadingView()
    }

    override fun hideProgress() {
        dismissLoading()
    }

    /**
     * Without an earlier setResult the caller receives RESULT_CANCELED.
     */
    override fun closeScreen() {
        activity?.finish()
    }

    override fun showPhoneNumber(phoneNumber : String?) {
        val input = requireView().findViewById<TextInputLayout>(R.id.input_phone_number)
        // A null number leaves the field empty.
        input.editText?.setText(phoneNumber)
    }

    override fun showEmptyPhoneError() {
        val input = requireView().findViewById<TextInputLayout>(R.id.input_phone_number)
        setError(input, getString(R.string.Generic_InputField_PhoneNumberInputField_HelperEmpty_COPY))
    }

    override fun showInvalidPhoneError() {
        val input = requireView().findViewById<TextInputLayout>(R.id.input_phone_number)
        setError(input, getString(R.string.Generic_InputField_PhoneNumberInputField_HelperInvalid_COPY))
    }

    override fun clearPhoneError() {
        val input = requireView().findViewById<TextInputLayout>(R.id.input_phone_number)
        setError(input, null)
    }

    override fun enableInput() {
        val input = requireView().findViewById<TextInputLayout>(R.id.input_phone_number)
        input.isEnabled = true
    }

    override fun returnPhoneNumber(phoneNumber : String?) {
        val result = Intent()
        result.putExtra("extras_phone", phoneNumber)
        // The result is set before closeScreen because it is delivered when the activity finishes.
        activity?.setResult(Activity.RESULT_OK, result)

        closeScreen()
    }

    override fun disableInput() {
        val input = requireView().findViewById<TextInputLayout>(R.id.input_phone_number)
        input.isEnabled = false
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
