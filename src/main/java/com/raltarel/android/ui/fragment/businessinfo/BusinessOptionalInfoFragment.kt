/*
 * Form screen for a business's sector and employee count, backed by a BusinessDetailsPresenter
 * built lazily from InstanceHolder services. The presenter gets this view and is asked to load
 * user info in onResume, then is detached in onPause. Save reads both selected values and hands
 * them to the presenter. Saving, missing details and hasFloatingView all end in the host's
 * onAction, which is skipped when the host is not an ActionListener.
 */
package com.raltarel.android.ui.fragment.businessinfo

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import app.injection2.ToolbarFragment
import app.business.details.BusinessDetailsPresenter
import app.business.details.BusinessDetailsView
import com.raltarel.android.R
import com.raltarel.android.util.viewBinding
import databinding.FragmentBusinessOptionalInfoBinding
import app.instance.InstanceHolder
import app.listeners.ActionListener

class BusinessOptionalInfoFragment : ToolbarFragment<ActionListener>(), BusinessDetailsView {
    private val binding by viewBinding { FragmentBusinessOptionalInfoBinding.bind(it) }

    private val presenter: BusinessDetailsPresenter by lazy {
        BusinessDetailsPresenter(
            accountControl = InstanceHolder.getInstance().provideLocalStore(),
            analyticsHelper = InstanceHolder.getInstance().provideCartProvider()
        )
    }

    override fun getLayoutResId(): Int = R.layout.fragment_business_optional_info

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If true, means that the fragment was launched due to lead-list activation
        presenter.analyticsSent = arguments?.getBoolean(IS_LEAD_LIST_ACTIVATION, false) ?: false
        InstanceHolder.getInstance().injectBusinessOptionalInfoFragment(this)
    }

    override fun getPresenter(): ActionListener? =
        navigationManager.getHost() as? ActionListener

    override fun showsBackNavigation(): Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.saveButton.setOnClickListener {
            submitForm()
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.setView(this)
        presenter.loadUserInfo()
    }

    override fun onPause() {
        super.onPause()
        presenter.detach()
    }

    private fun submitForm() {
        val sector = binding.sectorView.selectedValue
        val employeeCount = binding.numberOfEmployeesView.selectedValue
        presenter.saveBusinessDetails(sector, employeeCount)
    }

    override fun setSector(sector: String?) {
        binding.sectorView.setValue(sector)
    }

    override fun setEmployeeCount(employeeCount: Int?) {
        binding.numberOfEmployeesView.setValue(employeeCount)
    }

    override fun showMissingDetailsError() {
        getPresenter()?.onAction()
    }

    override fun showProgress() = showLoadingView()

    override fun hideProgress() = dismissLoading()

    override fun hasFloatingView(): Boolean {
        // Notifies the host on every call, then reports that a floating view is present.
        getPresenter()?.onAction()
        return true
    }

    override fun onBusinessDetailsSaved() {
        getPresenter()?.onAction()
    }

    // Retry hides the error and submits the form again.
    override fun showSaveError() = showErrorView({
        hideErrorView()
        submitForm()
    })

    companion object {
        private const val IS_LEAD_LIST_ACTIVATION = "is_lead_list_activation"

        // Returns only the argument Bundle, under the key onCreate reads; the caller must set it
        // as the fragment's arguments.
        fun newInstance(isLeadListActivation: Boolean): Bundle = bundleOf(IS_LEAD_LIST_ACTIVATION to isLeadListActivation)
    }
}
