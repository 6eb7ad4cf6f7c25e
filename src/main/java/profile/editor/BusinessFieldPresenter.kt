/*
 * Declares the contract for editing a single field. It covers showing and hiding a loading state,
 * checking and saving a nullable value, setting the field type, receiving a value, resetting, and
 * showing a hint.
 */
package profile.editor

import com.raltarel.android.modules.profile.ui.business.EditBusinessFieldFragment

interface BusinessFieldPresenter : PresenterBase, EditActionHandler, ToggleView {
    fun showLoading()

    fun hideLoading()

    fun saveValue(value: String?)

    fun setFieldType(type: EditBusinessFieldFragment.BusinessField)

    fun validateValue(value: String?)

    fun onFieldValue(value: String)

    fun onReset()

    fun showHint(hint: String)
}
