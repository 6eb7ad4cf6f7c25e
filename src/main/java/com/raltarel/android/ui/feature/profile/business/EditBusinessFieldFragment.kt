/*
 * Shows and edits one business profile field and hands the logic to BusinessFieldViewModel, which
 * calls back through the BusinessFieldView methods below. The view model is made lazily from the
 * field type in the arguments, plus the account control and analytics helper from
 * AppConfiguration. It is attached and asked for changes on each resume, detached on pause, and
 * told when the view is destroyed. A save click reads all four form widgets and passes their
 * values to saveChanges. From there the view model drives progress, errors, enabling the form,
 * filling fields and closing the screen.
 */
package com.raltarel.android.ui.feature.profile.business

import android.os.Bundle
import android.view.View
import com.raltarel.android.R
import com.raltarel.android.ToolbarListener
import com.raltarel.android.configuration.injection.AppConfiguration
import com.raltarel.android.screen.component.BadQualityScreen
import com.raltarel.android.utils.DimensionUtils
import com.raltarel.android.ui.activity.ToolbarTitleListener
import com.raltarel.android.ui.fragment.BaseNavigationFragment
import kotlinx.android.synthetic.main.fragment_edit_business_field.*

class EditBusinessFieldFragment() : BaseNavigationFragment<BadQualityScreen>(), BusinessFieldView {

    lateinit var toolbarListener: ToolbarListener

    // The edited field type is passed in through the fragment arguments
    private val viewModel: BusinessFieldViewModel by lazy {
        // The arguments must hold a BusinessField under EXTRA_BUSINESS_FIELD_TYPE, because the
        // non-null cast fails if the arguments are missing or hold another type.
        BusinessFieldViewModel(arguments?.getSerializable(EXTRA_BUSINESS_FIELD_TYPE) as BusinessField, AppConfiguration.getInstance().accountControl(), AppConfiguration.getInstance().analyticsHelper())
    }

    override val layoutResId = R.layout.fragment_edit_business_field
    override fun createPresenter() = presenterProvider().presenter() as? BadQualityScreen

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppConfiguration.getInstance().inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btn_save.setOnClickListener { onSaveClick() }
    }

    override fun onResume() {
        super.onResume()
        // Attaching comes before getChanges, so callbacks raised by that request reach this view;
        // the request runs again on every resume.
        viewModel.onViewAttached(this)
        viewModel.getChanges()
    }

    override fun onPause() {
        super.onPause()
        // After detaching, the view model has no view to call back while the fragment is paused.
        viewModel.onViewDetached()
    }

    override fun setTitle(title: Int) {
        header_title.setText(title)
        // The title string is made from the resource id so the toolbar listener gets text and the
        // header gets the resource.
        val title = getString(title)
        toolbarListener = ToolbarTitleListener(title, header_title, fake_title)
        // The listener is registered on the app bar layout through its a method, with both title
        // views.
        appbar_layout.a(toolbarListener)
    }

    override fun setSubtitle(subtitle: Int) {
        tv_subtitle.setText(subtitle)
    }

    private fun onSaveClick() {
        // Each value stays null if the input layout has no EditText, and saveChanges receives the
        // nulls as they are.
        val businessName = form_business_name.editText?.text?.toString()
        val businessNumber = form_business_number.editText?.text?.toString()
        val sector = form_business_sector.selectedValue
        val employees = form_business_number_of_employees.selectedValue
        viewModel.saveChanges(businessName, businessNumber, sector, employees)
    }

    override fun showProgress() {
        business_field_progressbar.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        // INVISIBLE keeps the progress bar's space in the layout, so the form does not shift.
        business_field_progressbar.visibility = View.INVISIBLE
    }

    override fun showError() {
        showErrorView()
    }

    override fun hideError() {
        hideErrorView()
    }

    override fun disableForm() {
        form_business_name.isEnabled = false
        form_business_number.isEnabled = false
        form_business_sector.isEnabled = false
        form_business_number_of_employees.isEnabled = false
        btn_save.isEnabled = false
    }

    override fun enableForm() {
        form_business_name.isEnabled = true
        form_business_number.isEnabled = true
        form_business_sector.isEnabled = true
        form_business_number_of_employees.isEnabled = true
        btn_save.isEnabled = true
    }

    // Only the name and number inputs get error text in this class, so only those two are reset
    // here.
    override fun clearFieldErrors() {
        DimensionUtils.setError(form_business_name, null)
        DimensionUtils.setError(form_business_number, null)
    }

    override fun setBusinessName(name: String?) {
        // Each setter also makes its widget visible.
        form_business_name.visibility = View.VISIBLE
        form_business_name.editText?.setText(name)
    }

    override fun setBusinessNumber(number: String?) {
        form_business_number.visibility = View.VISIBLE
        form_business_number.editText?.setText(number)
    }

    override fun setBusinessSector(sector: String?) {
        form_business_sector.visibility = View.VISIBLE
        form_business_sector.setValue(sector)
    }

    override fun setNumberOfEmployees(employees: Int?) {
        form_business_number_of_employees.visibility = View.VISIBLE
        form_business_number_of_employees.setValue(employees)
    }

    override fun showBusinessNameError() {
        DimensionUtils.setError(form_business_name, getString(R.string.Generic_InputField_BusinessNameInputField_HelperEmpty_COPY))
    }

    override fun showBusinessNumberError() {
        DimensionUtils.setError(form_business_number, getString(R.string.Generic_InputField_BusinessNumberInputField_HelperEmpty_COPY))
    }

    override fun onDestroyView() {
        // The view model is told before super tears down the view.
        viewModel.onViewDestroyed()
        super.onDestroyView()
    }

    override fun closeScreen() {
        // Closing goes through the activity's back handling, and does nothing when the fragment
        // has no activity.
        activity?.onBackPressed()
    }

    // These four values pick which field the screen edits.
    enum class BusinessField {
        BUSINESS_NAME, BUSINESS_NUMBER, BUSINESS_SECTOR, BUSINESS_NUMBER_OF_EMPLOYEES;
    }

    companion object {
        private const val EXTRA_BUSINESS_FIELD_TYPE = "extra_business_field_type"
    }

}
