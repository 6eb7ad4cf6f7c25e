/*
 * Screen operations the presenter drives: loading and saving indicators, per-field validation
 * errors, title and subtitle from string resources, one nullable prefill setter per editable
 * field, and closing.
 */
package app.profile.business

import androidx.annotation.StringRes

interface BusinessFieldView {

    fun setTitle(@StringRes stringRes: Int)

    fun setSubtitle(@StringRes stringRes: Int)

    fun hideLoading()

    fun showLoading()

    fun hideSavingProgress()

    fun showSaving()

    fun showSaveError()

    fun showSaveSuccess()

    fun clearErrors()

    fun showBusinessNameError()

    fun showBusinessNumberError()

    fun closeScreen()

    fun setBusinessName(name: String?)

    fun setBusinessRegistrationNumber(registrationNumber: String?)

    fun setSector(sector: String?)

    fun setEmployeeCount(employeeCount: Int?)

}
