package com.raltarel.android.ui.fragment.household.situation

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import app.injection2.ToolbarFragment
import com.raltarel.android.R
import com.raltarel.android.databinding.FragmentHouseholdSituationBinding
import com.raltarel.android.model.household.SituationItem
import com.raltarel.android.util.viewBinding
import household.HouseholdInputData
import household.HouseholdPresenter
import household.HouseholdView
import app.instance.InstanceHolder
import app.listeners.ReadyListener
import app.household.SituationItemLayout

/**
 * Shows up a screen to let the user add their household to the account.
 */
class HouseholdSituationFragment : ToolbarFragment<ReadyListener>(),
    HouseholdView,
    SituationItemLayout.SituationItemListener {

    /** The delegate reference to access on-demand to the view elements of the screen. */
    private val binding by viewBinding(FragmentHouseholdSituationBinding::bind)

    /** The household presenter. */
    private val presenter = HouseholdPresenter(
        InstanceHolder.getInstance().provideCartProvider(),
        InstanceHolder.getInstance().provideLocalStore()
    )

    /** The actual user input that has been provided up until this moment. */
    private var userInput: HouseholdInputData? = null

    /** Whether the situation items have been loaded. */
    private var itemsLoaded = false

    /** Handles the click on the OK button. */
    private fun onOkClick(view: View) {

        confirmSelection()

    }

    /** Restore the local state from the provided reference state. */
    private fun restoreLocalState(bundle: Bundle?) {

        // On first creation there is no saved state, so the fields keep their defaults.
        if (bundle == null) return

        itemsLoaded = bundle.getBoolean(KEY_ITEMS_LOADED, false)

        userInput = bundle.getParcelable(KEY_USER_INPUT)

    }

    /** Notifies the navigator and always returns true. */
    override fun hasFloatingView(): Boolean {

        // Querying this has a side effect: the navigator is told the screen is ready on every
        // call.
        getPresenter()?.onReady()

        return true
    }

    /** One click handling of plus button for the item. */
    override fun onPlusRequested(type: SituationItem.Type) {

        binding.cardView
            ?.onPlusRequested(type)

    }

    /** The presenter is the active screen of the navigation manager, if it matches. */
    override fun getPresenter() = navigationManager.getHost() as? ReadyListener

    /**
     * Confirms the selection of the user.
     */
    fun confirmSelection() {

        presenter.saveHousehold()

    }

    /** Hides the loading routines on the screen. */
    override fun hideLoading() {

        getPresenter()?.onReady()

    }

    /** One click handling of minus button for the item. */
    override fun onMinusRequested(type: SituationItem.Type) {

        binding.cardView
            ?.onMinusRequested(type)

    }

    /** The layout resource ID for this page. */
    override fun getLayoutResId() = R.layout.fragment_household_situation

    /** Passes the activation flag to the presenter, injects the dependencies and restores the state. */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Missing arguments and a missing key both count as false.
        val isLeadListActivation = arguments?.getBoolean(ARG_LEAD_LIST_ACTIVATION, false) ?: false

        presenter.householdSaved = isLeadListActivation

        InstanceHolder.getInstance()
            .injectHouseholdSituationFragment(this)

        // Restored here and again in onViewStateRestored from the same bundle; both calls only
        // reassign fields, so the repeat changes nothing.
        restoreLocalState(savedInstanceState)
    }

    /** On the pause the presenter gets disconnected from the view. */
    override fun onPause() {

        super.onPause()

        presenter.detach()

    }

    /** On the resume the presenter gets connected back. */
    override fun onResume() {

        super.onResume()

        // Emptied on every resume before the presenter is attached and asked to load, so content
        // from an earlier resume does not remain.
        binding.cardView
            .imagesWrapper
            .removeAllViews()

        // Attached before tracking and loading so that their results can reach this view.
        presenter.attachView(this)

        presenter.trackRegistration()

        presenter.loadHouseholdDetails()

    }

    /** The local state should be saved in advise of the activity death. */
    override fun onSaveInstanceState(outState: Bundle) {

        super.onSaveInstanceState(outState)

        outState.putBoolean(KEY_ITEMS_LOADED, itemsLoaded)

        // Refreshed from the presenter at save time, so the saved input is the current one rather
        // than the last restored value.
        userInput = presenter.buildInputData()

        outState.putParcelable(KEY_USER_INPUT, userInput)
    }

    /** Initiate the basic elements on the activity screen. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        binding.btnOk
            .setOnClickListener(this::onOkClick)

    }

    /** The local state should be restored from the reference state on the view screen is ready. */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {

        super.onViewStateRestored(savedInstanceState)

        restoreLocalState(savedInstanceState)

    }

    /** Create the actual scroll list view that will be used to collect options for the user. */
    override fun showSituationItems(items: List<SituationItem>) {

        // Cleared first so that a repeated call replaces the rows instead of adding duplicates.
        binding.itemsWrapper
            .removeAllViews()

        for (situationItem in items) {

            SituationItemLayout(context)
                .apply {

                    item = situationItem

                    // Plus and minus clicks of each row come back to this fragment, which passes
                    // them on to the card view.
                    this.listener = this@HouseholdSituationFragment

                    this@HouseholdSituationFragment.binding.itemsWrapper
                        .addView(this)

                }

        }

        // Set only after every row is added; it is never reset to false in this class.
        itemsLoaded = true
    }

    /** Handle the initial state of the elements on the screen. */
    override fun bindInitialState() {

        binding.btnOk
            .text = getString(R.string.Basket_SlotSelector_ChooseDifferentSlotDialog_DoneButton_COPY)

        binding.btnOk
            .visibility = View.VISIBLE

    }

    /**
     * Some constants for the navigation logics and the arguments processing.
     */
    companion object {

        /** Describing whether the screen activation came from the lead to the list scenario. */
        const val ARG_LEAD_LIST_ACTIVATION = "is_lead_list_activation"

        /** The identifier for the items-loaded boolean flag in the state bundle. */
        private const val KEY_ITEMS_LOADED = "ss_items_loaded"

        /** The key for the reference user input object in the state of the screen. */
        private const val KEY_USER_INPUT = "user_input"

        /** Creates the arguments for this screen. */
        fun createArguments(isLeadListActivation: Boolean): Bundle {

            // The key must match the one read in onCreate, where a missing value means false.
            return bundleOf(ARG_LEAD_LIST_ACTIVATION to isLeadListActivation)

        }

    }

}
