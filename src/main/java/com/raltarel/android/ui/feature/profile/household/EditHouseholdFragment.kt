/*
 * Runs the household editing screen as the view for a lazily created EditHouseholdPresenter. Save
 * clicks go to the presenter, and the presenter pushes back situation rows, cartoon parts,
 * progress and loading indicators, and the save button state. The presenter is attached and
 * started in onResume and detached in onPause, so its view calls are paired with the fragment's
 * resumed period. onViewCreated wires the save button and a toolbar title listener that follows
 * app bar scroll offsets.
 */
package com.raltarel.android.ui.feature.profile.household

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.appbar.AppBarLayout
import com.raltarel.android.R
import com.raltarel.android.ToolbarListener
import com.raltarel.android.configuration.AppConfiguration
import com.raltarel.android.navigation.screen.BadQualityScreen
import com.raltarel.android.model.household.SituationItem
import com.raltarel.android.ui.activity.ToolbarTitleListener
import com.raltarel.android.ui.fragment.BaseNavigationFragment
import com.raltarel.android.ui.widget.household.HouseholdCartoonView
import com.raltarel.android.ui.widget.household.SituationView

class EditHouseholdFragment : BaseNavigationFragment<BadQualityScreen>(), EditHouseholdView, SituationView.Listener {

    lateinit var toolbarListener: ToolbarListener

    /**
     * The lazy delegate builds the presenter on first access, usually in onResume or on a save
     * click, and takes the API from AppComponent at that moment rather than at fragment
     * construction.
     */
    private val presenterLazy = lazy { EditHouseholdPresenter(AppConfiguration.AppComponent.getInstance().provideApi()) }
    private val presenter by presenterLazy

    protected override fun getLayoutResId5(): Int {
        return R.layout.fragment_edit_household
    }

    protected override fun createPresenter(): BadQualityScreen? {
        // The safe cast returns null instead of throwing when the navigator's current state is not
        // a BadQualityScreen.
        return getNavigator().getCurrentState() as? BadQualityScreen
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppConfiguration.AppComponent.getInstance().inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(requireView()) {
            findViewById<FrameLayout>(R.id.btn_save).setOnClickListener {
                onSaveClicked()
            }

            // The listener gets the header string and both title views, and is then registered on
            // the app bar so it receives every vertical offset change while the list scrolls.
            toolbarListener = ToolbarTitleListener(
                getString(R.string.Profile_HouseHold_Header_Title_COPY),
                findViewById<TextView>(R.id.header_title),
                findViewById<TextView>(R.id.fake_title)
            )

            findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(toolbarListener)
        }
    }

    override fun showSituations(items: List<SituationItem>) {
        // Old rows are cleared first, so each call replaces the list instead of appending to it.
        // An empty list leaves the container empty.
        requireView().findViewById<LinearLayout>(R.id.situations_container).removeAllViews()
        for (item in items) {
            val situationView = SituationView(context)
            situationView.bind(item)
            // Each row reports back to this fragment, which implements SituationView.Listener.
            situationView.setListener(this)

            requireView().findViewById<LinearLayout>(R.id.situations_container).addView(situationView)
        }
    }

    override fun showCartoonType(type: SituationItem.Type) {
        requireView().findViewById<HouseholdCartoonView>(R.id.household_cartoon).show(type)
    }

    override fun hideCartoonType(type: SituationItem.Type) {
        requireView().findViewById<HouseholdCartoonView>(R.id.household_cartoon).hide(type)
    }

    override fun onResume() {
        super.onResume()
        // The view is attached before start, so callbacks triggered by start can already reach
        // this fragment. Each resume attaches and starts again.
        getPresenter().attachView(this)
        getPresenter().start()
    }

    override fun onPause() {
        super.onPause()
        // This pairs with attachView in onResume, so the presenter is detached whenever the
        // fragment is paused.
        getPresenter().detachView()
    }

    override fun showProgress() {
        requireView().findViewById<ProgressBar>(R.id.household_progressbar).setVisibility(View.VISIBLE)
    }

    override fun hideProgress() {
        // INVISIBLE keeps the bar's layout space, while hideGenericLoading uses GONE and frees it.
        requireView().findViewById<ProgressBar>(R.id.household_progressbar).setVisibility(View.INVISIBLE)
    }

    override fun showGenericLoading() {
        requireView().findViewById<View>(R.id.household_generic_loading).setVisibility(View.VISIBLE)
    }

    override fun hideGenericLoading() {
        requireView().findViewById<View>(R.id.household_generic_loading).setVisibility(View.GONE)
    }

    override fun disableSaveButton() {
        requireView().findViewById<FrameLayout>(R.id.btn_save).setEnabled(false)
    }

    override fun enableSaveButton() {
        requireView().findViewById<FrameLayout>(R.id.btn_save).setEnabled(true)
    }

    override fun navigateBack() {
        // activity is null once the fragment is detached, so the back press is skipped in that
        // case.
        if (activity != null) {
            activity!!.onBackPressed()
        }
    }

    private fun getPresenter(): EditHouseholdPresenter {
        return presenter
    }

    fun onSaveClicked() {
        presenter.save()
    }
}
