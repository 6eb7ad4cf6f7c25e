/*
 * Shows a list of banks passed in through the "extras_banks" argument and returns the user's
 * choice to the calling screen. The adapter reports a tap through selectBank, which only forwards
 * the bank to the presenter. The presenter answers through BankSelectionView: finishWithBank
 * returns the bank in a RESULT_OK intent, and openDirectDebitSettings starts a further screen. The
 * adapter is built in onActivityCreated, which runs before onResume attaches and starts the
 * presenter, so showBanks always finds it initialised.
 */
package com.raltarel.android.ui.fragment.checkout.bank

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.raltarel.android.R
import app.activity.AppBarTitleHeader
import app.resources.ToolbarListener
import com.raltarel.android.model.checkout.Bank
import com.raltarel.android.ui.adapter.BankAdapter
import com.raltarel.android.ui.activity.debit.debit.DirectDebitSettingsFirstActivity
import com.raltarel.android.ui.fragment.BaseFragment

class BankSelectionFragment : BaseFragment(), BankAdapter.Listener, BankSelectionView {

    override fun getLayoutResId(): Int = R.layout.fragment_bank_selection

    /**
     * The lazy delegate reads the fragment arguments on first access, and onResume is the first
     * place that touches the presenter.
     */
    val presenter : BankSelectionPresenter by lazy {
        BankSelectionPresenter(getParcelableListParam("extras_banks"))
    }

    private lateinit var toolbarListener : ToolbarListener
    private lateinit var bankAdapter : BankAdapter

    /**
     * Read from the "direct_debit_title" argument and only passed on to the direct debit settings
     * builder.
     */
    private var isDirectDebit: Boolean = false

    override fun onActivityCreated(savedInstanceState : Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val title = getString(R.string.Checkout_SelectBank_Header_Title_COPY)
        val headerTitle = requireView().findViewById<TextView>(R.id.header_title)
        val fakeTitle = requireView().findViewById<TextView>(R.id.fake_title)
        // The same listener object is registered on the app bar below, so header changes follow
        // the bar's scroll offset.
        toolbarListener = AppBarTitleHeader(title, headerTitle, fakeTitle)

        val appBar = requireView().findViewById<AppBarLayout>(R.id.app_bar) as AppBarLayout
        appBar.addOnOffsetChangedListener(toolbarListener)

        isDirectDebit = getBooleanParam("direct_debit_title")

        bankAdapter = BankAdapter()
        bankAdapter.setListener(this)

        val list = requireView().findViewById<RecyclerView>(R.id.list_payment_methods)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = bankAdapter
    }

    override fun onResume() {
        super.onResume()

        // The view is attached and started on every resume and stopped on every pause, so the
        // presenter drives the view only while it is visible.
        presenter.attachView(this)
        presenter.start()
    }

    override fun onPause() {
        super.onPause()

        presenter.stop()
    }

    override fun selectBank(bank : Bank) {
        presenter.onBankSelected(bank)
    }

    /**
     * No data intent is set, so the caller sees only RESULT_CANCELED.
     */
    override fun cancel() {
        activity?.setResult(Activity.RESULT_CANCELED)
        activity?.finish()
    }

    override fun showBanks(banks : List<Bank>) {
        bankAdapter.setBanks(banks)
    }

    override fun showProgress() {
        showLoadingView()
    }

    override fun hideProgress() {
        dismissLoading()
    }

    override fun showError() {
        Toast.makeText(context, R.string.Generic_Error_InputError_Title_COPY, Toast.LENGTH_SHORT).show()
    }

    override fun finishWithBank(selectedBank : Bank) {
        // The caller reads the chosen bank under the "extras_bank" key.
        val bankResult : Intent = Intent().putExtra("extras_bank", selectedBank)
        activity?.setResult(Activity.RESULT_OK, bankResult)
        activity?.finish()
    }

    override fun openDirectDebitSettings(selectedBank : Bank) {
        // context!! throws if the fragment is detached. The request goes through the host
        // activity, so request code 3 reaches BankSelectionActivity.onActivityResult, which copies
        // resultCode and data and finishes.
        val intent = DirectDebitSettingsFirstActivity
                .createBuilder(context!!)
                .setDirectDebitTitle(isDirectDebit)
                .setBank(selectedBank)
                .build()
        // The host activity passes the result of this request on to its caller
        activity?.startActivityForResult(intent, 3)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
