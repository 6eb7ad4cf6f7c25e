/*
 * Runs a phone number check by SMS code: the number comes from the arguments built by
 * createArguments, and a code is requested for it as soon as the view is created. Pin entry, the
 * help link and, in register mode, the toolbar close icon call into PhoneConfirmViewModel or open
 * a confirmation dialog. Results come back through two observed results: resend outcomes become
 * toasts, and verify outcomes hide the progress bar and either notify the host ToggleView or show
 * an error toast. Dialog button clicks arrive through one callback and are told apart by the tag
 * the dialog was shown with.
 */
package com.raltarel.android.ui.feature.phoneverification

import android.content.Context
import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProviders
import app.injection2.ToolbarFragment
import com.raltarel.android.R
import com.raltarel.android.rest.model.ErrorInfo
import com.raltarel.android.ui.widget.PinEntryEditText
import app.dialog.BaseDialog
import app.dialog.ConfirmationDialog
import extensions.showToast
import app.instance.InstanceHolder
import javax.inject.Inject
import profile.editor.ToggleView
import app.phoneverification.di.PhoneConfirmViewModel
import app.ui.AndroidUtils
import viewmodel.LiveDataResult
import viewmodel.ViewModelFactory

class PhoneVerificationFragment : ToolbarFragment<ToggleView>(), BaseDialog.IOnDialogClickListener {

    /**
     * The two tags are how onDialogButtonClicked tells the dialogs apart. The argument keys must
     * match the strings read back in onViewCreated.
     */
    companion object {
        private const val SHOW_RESEND_DIALOG = "phone_verification_something_wrong"
        private const val LOGOUT_DIALOG = "confirm_logout_dialog"

        fun createArguments(phoneNumber: String?, isRegisterMode: Boolean) = bundleOf(
            "phone_number" to phoneNumber,
            "extra_is_register_mode" to isRegisterMode
        )
    }

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private lateinit var viewModel: PhoneConfirmViewModel

    private var phoneNumber: String? = null

    /**
     * Created lazily on first use, so viewModel must already be set and the phone in the body is
     * the value of currentPhone at that first show.
     */
    private val resendSmsDialog by lazy {
        ConfirmationDialog.Factory.newInstance(
            title = getString(R.string.Frontdoor_PhoneVerification_ResendSmsDialog_Title_COPY),
            message = getString(R.string.Frontdoor_PhoneVerification_ResendSmsDialog_Body_COPY, viewModel.currentPhone),
            positiveButton = getString(R.string.Frontdoor_PhoneVerification_ResendSmsDialog_ConfirmButton_COPY),
            negationButton = getString(R.string.Frontdoor_PhoneVerification_ResendSmsDialog_CancelButton_COPY),
            null
        )
    }

    /**
     * The title is the invalid-code error title, and the positive button carries the cancel label.
     * onDialogButtonClicked treats positive as staying on the screen.
     */
    private val logoutDialog by lazy {
        ConfirmationDialog.Factory.newInstance(
            title = getString(R.string.Generic_Error_PhoneVerificationCodeInvalidError_Title_COPY),
            message = getString(R.string.Frontdoor_PhoneVerification_LogOutDialog_Body_COPY),
            positiveButton = getString(R.string.Frontdoor_PhoneVerification_LogOutDialog_CancelButton_COPY),
            negationButton = getString(R.string.Generic_Dialog_LogOutDialog_Title_COPY),
            null
        )
    }

    private val shakeAnimation by lazy {
        AnimationUtils.loadAnimation(requireContext(), R.anim.shake)
    }

    /**
     * Holds the window's mode from before attach, or 0 if there was no activity or window, so
     * onDetach can put it back.
     */
    private var previousSoftInputMode = 0

    override fun getPresenter() = navigationManager.getHost() as? ToggleView

    override fun getLayoutResId() = R.layout.fragment_phone_verification

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Remember the activity's soft input mode so it can be restored on detach
        previousSoftInputMode = activity?.window?.attributes?.softInputMode ?: 0
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before the factory is read on the next line, or the lateinit field
        // throws.
        InstanceHolder.getInstance().injectPhoneVerificationFragment(this)
        viewModel = ViewModelProviders.of(this, viewModelFactory)[PhoneConfirmViewModel::class.java]
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with notifyStateEnd in onViewCreated, so each created view is matched by a call
        // when it is destroyed.
        notifyStateStart()
    }

    override fun onDetach() {
        activity?.window?.setSoftInputMode(previousSoftInputMode)
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        viewModel.trackSmsCodeView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        notifyStateEnd()
        phoneNumber = arguments?.getString("phone_number")
        // Runs on every view creation, including after the view is recreated, so a code is
        // requested again each time.
        viewModel.requestCodeFor(phoneNumber)

        // The observers use the fragment, not the view, as owner and outlive the view. The guard
        // stops a second observer on recreation, which would deliver each result twice.
        if (!viewModel.phoneResult.hasObservers()) {
            viewModel.phoneResult.observe(this) { handleResendResult(result = it) }
        }
        if (!viewModel.codeResult.hasObservers()) {
            viewModel.codeResult.observe(this) { handleVerifyResult(result = it) }
        }
        val pinEditText = requireView().findViewById<PinEntryEditText>(R.id.pin_edit_text)
        pinEditText.requestFocus()

        requireView().findViewById<FrameLayout>(R.id.clickable_container).setOnClickListener {
            onSubmitClick(it)
        }

        requireView().findViewById<TextView>(R.id.help_link).setOnClickListener {
            onHelpClick(it)
        }

        // Only register mode replaces the navigation icon with a close action that leads to the
        // logout dialog. Otherwise the toolbar keeps its default behaviour.
        if (arguments?.getBoolean("extra_is_register_mode") == true) {
            setCloseNavigationIcon()
            toolbar?.setNavigationOnClickListener { onBackClick(it) }
        }

        AndroidUtils.toggleKeyboard(requireContext(), pinEditText)
    }

    private fun onSubmitClick(view: View) {
        val pinEditText = requireView().findViewById<PinEntryEditText>(R.id.pin_edit_text)
        // A partly filled pin only shakes the field. For example, with a pinCount of 6 and 4
        // digits typed, nothing is sent.
        if (pinEditText.text.length != pinEditText.pinCount) {
            pinEditText.startAnimation(shakeAnimation)
        } else {
            val loggingInProgressBar = requireView().findViewById<ProgressBar>(R.id.login_progressbar)
            loggingInProgressBar.visibility = View.VISIBLE
            viewModel.verifyCode(pinEditText.text.toString())
        }
    }

    private fun handleResendResult(result: LiveDataResult<*>) {
        if (result.isSuccess)
            showToast(getString(R.string.Frontdoor_PhoneVerification_ResendConfirmationToast_Title_COPY) + "\uD83D\uDC4D")
        else {
            val message = when {
                result.errorInfo?.details?.get("localized_message") != null -> result.errorInfo?.details?.get("localized_message") as String
                // A server-supplied localized message wins over everything. Next, a rate-limit
                // error shows when the user may retry. Any other failure gets a generic text.
                result.errorInfo?.code == ErrorInfo.ErrorCode.OTP_GENERATION_RATE_LIMIT_EXCEEDED ->
                    getString(R.string.Generic_Error_PhoneVerificationCodeLimitReachedError_Body_COPY,
                        DateUtils.getRelativeTimeSpanString((result.errorInfo?.details?.get("wait_until") as? Double)?.toLong() ?: System.currentTimeMillis() + DateUtils.SECOND_IN_MILLIS * 30, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString()
                    )
                else -> getString(R.string.Generic_Error_VerificationCodeError_Title_COPY)
            }

            showToast(message)
        }
    }

    private fun handleVerifyResult(result: LiveDataResult<*>) {
        val loggingInProgressBar = requireView().findViewById<ProgressBar>(R.id.login_progressbar)
        // The bar is hidden before checking the outcome, so it clears on both success and failure.
        loggingInProgressBar.visibility = View.GONE
        // Only a value of exactly true counts as verified. Null or any other value falls through
        // to the error toast.
        if (result.value == true) {
            updateSavingState()
        } else {
            val message = if (result.errorInfo?.details?.get("localized_message") != null) {
                result.errorInfo?.details?.get("localized_message") as String
            } else {
                getString(R.string.Generic_Error_PhoneVerificationCodeInvalidError_Body_COPY)
            }

            showToast(message)
        }
    }

    private fun updateSavingState() {
        // Success is passed to the host presenter with the business-user flag. The fragment itself
        // does not navigate, and nothing happens if the host is not a ToggleView.
        getPresenter()?.setSaving(viewModel.isBusinessUser)
    }

    private fun onHelpClick(view: View) {
        viewModel.trackPhoneConfirmView()
        resendSmsDialog.show(childFragmentManager, SHOW_RESEND_DIALOG)
    }

    private fun onBackClick(view: View) {
        viewModel.trackLogoutView()
        logoutDialog.show(childFragmentManager, LOGOUT_DIALOG)
    }

    override fun onDialogButtonClicked(dialog: BaseDialog, clickedView: View) {
        // Any tag other than the logout tag is handled as the resend dialog.
        if (dialog.tag == LOGOUT_DIALOG) {
            if (clickedView.id == R.id.dialog_positive_button) {
                viewModel.trackLogoutTap("positive")
                viewModel.trackSmsCodeView()
                dialog.dismiss()
            } else {
                viewModel.trackLogoutTap("negative")
                // The negative logout choice ends the flow through the presenter without
                // dismissing the dialog here.
                getPresenter()?.onDone()
            }
        } else {
            if (clickedView.id == R.id.dialog_positive_button) {
                viewModel.trackPhoneConfirmTap("positive")
                viewModel.trackSmsCodeView()
                // Re-tracking the SMS code view before resending records the screen as shown
                // again. The resend outcome arrives through phoneResult.
                viewModel.resendCode()
            } else {
                viewModel.trackPhoneConfirmTap("negative")
                // Declining a resend hands the originally passed number to the presenter's warning
                // rather than currentPhone.
                getPresenter()?.showWarning(phoneNumber)
            }
        }
    }

    override fun onDismissed(dialog: BaseDialog) {
        // Do nothing
    }
}
