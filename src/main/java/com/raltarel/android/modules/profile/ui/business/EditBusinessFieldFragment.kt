/*
 * Edits one business profile field, chosen by a BusinessField value in the fragment arguments,
 * through a BusinessFieldPresenter built lazily from that value. The presenter is attached in
 * onResume, which then asks it to load the user data, and detached in onPause. While attached it
 * calls back into the BusinessFieldView methods here to set titles, reveal and fill the field
 * views, and report errors or saving state. The save button reads all four inputs and hands them
 * to the presenter in one onSaveClicked call.
 */
package com.raltarel.android.modules.profile.ui.business

import android.os.Bundle
import android.view.View
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.injection2.ToolbarFragment
import app.profile.business.BusinessFieldPresenter
import app.profile.business.BusinessFieldView
import com.raltarel.android.R
import com.raltarel.android.databinding.FragmentEditBusinessFieldBinding
import com.raltarel.android.util.viewBinding
import app.delivery.DisplayUtils
import app.instance.InstanceHolder
import profile.editor.PresenterBase
import app.resources.ToolbarListener
import app.activity.AppBarTitleHeader

class EditBusinessFieldFragment : ToolbarFragment<PresenterBase>(), BusinessFieldView {

    companion object {}

    /**
     * The argument value is the only field information the presenter receives; the setters below
     * reveal a field view only when the presenter fills it.
     */
    enum class BusinessField {
        BUSINESS_NAME, BUSINESS_NUMBER, BUSINESS_SECTOR, BUSINESS_NUMBER_OF_EMPLOYEES
    }

    private val binding: FragmentEditBusinessFieldBinding by viewBinding(FragmentEditBusinessFieldBinding::bind)

    // The edited field type is passed in through the fragment arguments
    private val viewModelDelegate: BusinessFieldPresenter by lazy {
        // The non-null cast means the arguments must hold this key; a missing argument makes the
        // cast throw when the presenter is first used, normally in onResume.
        val businessField = arguments?.getSerializable("extra_business_field_type") as BusinessField
        BusinessFieldPresenter(
            businessField,
            InstanceHolder.getInstance().provideLocalStore(),
            InstanceHolder.getInstance().provideCartProvider()
        )
    }

    override fun getLayoutResId(): Int = R.layout.fragment_edit_business_field

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs in onCreate, before any view callback uses injected members.
        InstanceHolder.getInstance().injectEditBusinessFieldFragment(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.saveButton.setOnClickListener { submitForm() }
    }

    override fun onDestroyView() {
        // Runs before super so the presenter is told the edit ended while the views still exist;
        // this also builds the presenter if it was never used.
        viewModelDelegate.onCancelClicked()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with setView in onResume, so the presenter is only attached while the fragment is
        // resumed.
        viewModelDelegate.detach()
    }

    override fun onResume() {
        super.onResume()
        // setView must come before loadUserInfo so the loaded values reach this view; both run on
        // every resume, so data reloads each time the screen returns.
        viewModelDelegate.setView(this)
        viewModelDelegate.loadUserInfo()
    }

    /**
     * Returns the navigation host, not the business field presenter above.
     */
    override fun getPresenter(): PresenterBase? = navigationManager.getHost()

    override fun closeScreen() {
        activity?.onBackPressed()
    }

    /**
     * The listener gets the resolved title string plus the header and toolbar title views, and is
     * driven by app bar scroll offsets.
     */
    override fun setTitle(titleResId: Int) {
        with(binding) {
            headerTitle.setText(titleResId)
            val title = getString(titleResId)
            val headerTitle = headerTitle
            val fakeTitle = toolbar.fakeTitle

            toolbarListener = AppBarTitleHeader(title, headerTitle, fakeTitle)

            appBarLayout.addOnOffsetChangedListener(toolbarListener)
        }
    }

    override fun setSubtitle(subtitleResId: Int) {
        binding.formTitle.setText(subtitleResId)
    }

    override fun setBusinessRegistrationNumber(businessRegistrationNumber: String?) {
        with(binding.formBusinessNumber) {
            isVisible = true
            editText?.setText(businessRegistrationNumber)
        }
    }

    override fun setBusinessName(name: String?) {
        with(binding.formBusinessName) {
            isVisible = true
            editText?.setText(name)
        }
    }

    override fun setSector(sector: String?) {
        with(binding.sectorView) {
            isVisible = true
            setValue(sector)
        }
    }

    override fun setEmployeeCount(numberOfEmployees: Int?) {
        with(binding.numberOfEmployeesView) {
            isVisible = true
            setValue(numberOfEmployees)
        }
    }

    /**
     * Re-enables every control that showSaving disabled, so the user can correct and resubmit.
     */
    override fun showSaveError() {
        with(binding) {
            formBusinessName.isEnabled = true
            formBusinessNumber.isEnabled = true
            sectorView.isEnabled = true
            numberOfEmployeesView.isEnabled = true
            saveButton.isEnabled = true
        }
    }

    override fun showSaveSuccess() {
        DisplayUtils.setFieldError(binding.formBusinessName, null)
        DisplayUtils.setFieldError(binding.formBusinessNumber, null)
    }

    override fun clearErrors() {
        DisplayUtils.setFieldError(binding.formBusinessName, null)
        DisplayUtils.setFieldError(binding.formBusinessNumber, null)
    }

    fun showSavingProgress() {
        binding.progressBar.isVisible = true
    }

    /**
     * Disables all inputs and the save button while a save is in flight, blocking edits and repeat
     * submissions.
     */
    override fun showSaving() {
        with(binding) {
            formBusinessName.isEnabled = false
            formBusinessNumber.isEnabled = false
            sectorView.isEnabled = false
            numberOfEmployeesView.isEnabled = false
            saveButton.isEnabled = false
        }
    }

    override fun hideSavingProgress() {
        // isInvisible hides the bar but keeps its layout space, unlike isVisible = false.
        binding.progressBar.isInvisible = true
    }

    override fun showLoading() = showLoadingView()

    override fun hideLoading() = dismissLoading()

    override fun showBusinessNumberError() {
        DisplayUtils.setFieldError(
            binding.formBusinessNumber,
            getString(R.string.Generic_InputField_BusinessNumberInputField_HelperEmpty_COPY)
        )
    }

    override fun showBusinessNameError() {
        DisplayUtils.setFieldError(
            binding.formBusinessName,
            getString(R.string.Generic_InputField_BusinessNameInputField_HelperEmpty_COPY)
        )
    }

    /**
     * Sends all four values whatever field is edited; a field whose editText is null sends null.
     */
    private fun submitForm() {
        viewModelDelegate.onSaveClicked(
            businessName = binding.formBusinessName.editText?.text?.toString(),
            businessTaxNumber = binding.formBusinessNumber.editText?.text?.toString(),
            businessSector = binding.sectorView.selectedValue,
            businessNumberOfEmployees = binding.numberOfEmployeesView.selectedValue
        )
    }

    /**
     * Assigned only in setTitle; reading it before the presenter sets a title throws.
     */
    lateinit var toolbarListener: ToolbarListener
}
