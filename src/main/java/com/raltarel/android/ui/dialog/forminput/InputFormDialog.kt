/*
 * Collects a password to confirm a change to the email passed in the arguments, sends the input to
 * a lazily built presenter and shows the errors it reports. configureDialog reads the argument,
 * binds the views and wires the buttons and the IME Done action. onResume attaches and starts the
 * presenter, onPause detaches it and onDismiss notifies it. Each error the presenter reports fades
 * out the input container and then swaps in the error container.
 */
package com.raltarel.android.ui.dialog.forminput

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.view.isVisible
import com.google.android.material.textfield.TextInputLayout
import com.raltarel.android.R
import app.ui.AndroidUtils
import app.instance.InstanceHolder
import app.animation.SimpleAnimationListener
import app.dialog.BaseDialog
import kotlinx.android.synthetic.main.dialog_form_input.*

class InputFormDialog : BaseDialog(), View.OnClickListener, TextView.OnEditorActionListener, InputFormView {
    companion object {
        /**
         * newInstance uses this key to write the argument and configureDialog uses it to read it
         * back, so the two stay in step.
         */
        val argNewEmailKey = "ARG_NEW_EMAIL"

        fun newInstance(newEmail: String): InputFormDialog {
            return InputFormDialog().apply {
                arguments = Bundle().apply {
                    putString(InputFormDialog.argNewEmailKey, newEmail)
                }
            }
        }
    }

    private lateinit var passwordInputField: TextInputLayout
    private lateinit var errorMessageLabel: TextView
    private lateinit var newEmail: String
    // Created on first access through notifyDismissed and then reused, so attach, detach and
    // submit all reach one presenter instance.
    private val presenterLazy = lazy {
        InputFormPresenter(InstanceHolder.getInstance().provideLocalStore())
    }
    override fun getLayoutResId() = R.layout.dialog_form_input
    // The synthetic views below are looked up in the dialog's inflated layout.
    override fun getView(): View? = runCatching { mainView }.getOrNull()
    val notifyDismissed get() = presenterLazy.value

    override fun configureDialog(dialog: Dialog): Dialog {
        // An absent argument leaves an empty string here. The lateinit fields set in this method
        // must be assigned before submitPassword or showError runs.
        newEmail = arguments?.getString(argNewEmailKey) ?: ""
        passwordInputField = input_password as TextInputLayout
        errorMessageLabel = txt_error_dialog as TextView
        passwordInputField.editText?.setOnEditorActionListener(this)
        (input_new_email as TextInputLayout).editText?.setText(newEmail)
        btn_cancel_password?.setOnClickListener(this)
        btn_submit_password?.setOnClickListener(this)
        btn_error_ok?.setOnClickListener(this)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Attached on every resume and detached on every pause, so the presenter holds this view
        // only while the dialog is resumed, and start runs again after each return.
        notifyDismissed.attachView(this)
        notifyDismissed.start()
    }

    override fun onPause() {
        super.onPause()
        notifyDismissed.detachView()
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Only the Done action submits and is consumed. Any other action returns false and is left
        // to the default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitPassword()
            return true
        }
        return false
    }

    override fun onClick(v: View?) {
        // A null view or an unmatched id falls through and does nothing.
        when(v?.id) {
            R.id.btn_cancel_password -> onCancel()
            R.id.btn_submit_password -> submitPassword()
            R.id.btn_error_ok -> onErrorOk()
        }
    }

    fun onCancel() {
        btn_cancel_password?.let { onButtonClicked(it) }
    }

    fun submitPassword() {
        notifyDismissed.submitPassword(newEmail, passwordInputField.editText?.text.toString())
    }

    fun onErrorOk() {
        btn_error_ok?.let { onButtonClicked(it) }
    }

    override fun hideKeyboard() {
        AndroidUtils.hideKeyboardFromView(activity, passwordInputField)
    }

    override fun showPasswordConfirmError() {
        showError(getString(R.string.Generic_Dialog_PasswordConfirmErrorDialog_Body_COPY))
    }

    override fun showCredentialsTakenError() {
        showError(getString(R.string.Generic_Error_AuthCredentialsTakenError_Body_COPY))
    }

    override fun showInvalidEmailError() {
        showError(getString(R.string.Generic_Error_InvalidEmailError_Title_COPY))
    }

    override fun onDismiss(dialog: DialogInterface) {
        notifyDismissed.onDismissed()
        super.onDismiss(dialog)
    }

    fun showError(errorMessage: String) {
        val inputContainer = vg_input_container
        val errorContainer = vg_error_container
        // The text is set before the fade starts, so the message is already in place when the
        // listener reveals the error container. If the input container is missing, no animation
        // runs and the error container stays hidden.
        errorMessageLabel.text = errorMessage
        val animation = AnimationUtils.loadAnimation(context, R.anim.fade_out_short).also {
            it.setAnimationListener(ErrorAnimationListener(inputContainer, errorContainer))
        }
        inputContainer?.startAnimation(animation)
    }

    // Swaps the input form for the error view once the fade-out has finished.
    private class ErrorAnimationListener(
        private val inputContainer: View?,
        private val errorContainer: View?
    ) : SimpleAnimationListener() {
        override fun onAnimationEnd(animation: Animation) {
            // Each container is handled on its own, so a missing one does not stop the other from
            // changing visibility.
            inputContainer?.let {
                it.isVisible = false
            }
            errorContainer?.let {
                it.isVisible = true
            }
        }
    }

}
