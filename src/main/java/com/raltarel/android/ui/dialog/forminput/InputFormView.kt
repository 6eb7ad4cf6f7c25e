package com.raltarel.android.ui.dialog.forminput

/** What InputFormPresenter shows: InputFormDialog. */
interface InputFormView {
    fun hideKeyboard()

    fun showPasswordConfirmError()

    fun showCredentialsTakenError()

    fun showInvalidEmailError()

    /** Closes the form once the new address is saved (the dialog's own dismiss). */
    fun dismiss()
}
