/*
 * Shows a list of household situation rows, each with plus and minus controls, and saves them
 * through a presenter built on the local store. On each resume the presenter is attached and asked
 * to load; it answers through the view callbacks, and setData rebuilds the rows. Plus and minus
 * taps on a row go to the images wrapper, and the save button asks the presenter to refresh. The
 * presenter is detached on pause, so callbacks only reach the fragment while it is resumed.
 */
package com.raltarel.android.modules.profile.ui.household

import android.os.Bundle
import android.view.View
import com.raltarel.android.R
import com.raltarel.android.model.household.SituationItem
import com.raltarel.android.util.viewBinding
import databinding.FragmentEditHouseholdBinding
import app.injection2.ToolbarFragment
import app.activity.AppBarTitleHeader
import app.household2.HouseholdSituationPresenter
import app.household2.HouseholdSituationView
import app.instance.InstanceHolder
import profile.editor.PresenterBase
import app.household.SituationItemLayout
import app.resources.ToolbarListener

class EditHouseholdFragment : ToolbarFragment<PresenterBase>(), HouseholdSituationView, SituationItemLayout.SituationItemListener {

    private val binding by viewBinding(FragmentEditHouseholdBinding::bind)

    /**
     * Created on first use, which is the first onResume. The same instance is then reused across
     * every later pause and resume cycle.
     */
    private val householdPresenter by lazy {
        HouseholdSituationPresenter(InstanceHolder.getInstance().provideLocalStore())
    }

    lateinit var toolbarListener: ToolbarListener

    override fun getLayoutResId() = R.layout.fragment_edit_household

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers the fragment with the shared instance holder for injection, before any view
        // exists.
        InstanceHolder.getInstance().injectEditHouseholdFragment(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.saveButton.setOnClickListener {
            confirmChanges()
        }

        val title = getString(R.string.Profile_HouseHold_Header_Title_COPY)

        // Moves the header title into the toolbar while the app bar collapses
        toolbarListener = AppBarTitleHeader(title, binding.headerTitle, binding.toolbar.fakeTitle)
        // The listener is reassigned on every view creation; reading toolbarListener before
        // onViewCreated throws because it is lateinit.
        binding.appBarLayout.addOnOffsetChangedListener(toolbarListener)
    }

    override fun setData(items: List<SituationItem>) {
        // Clearing first keeps repeated loads from stacking rows. For example, three items loaded
        // on two resumes still give three rows, not six.
        binding.itemsWrapper.removeAllViews()
        items.forEach { item ->
            SituationItemLayout(context).also {
                it.setItem(item)
                // Each row reports its plus and minus taps back to this fragment.
                it.setListener(this)
            }.also {
                binding.itemsWrapper.addView(it)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        householdPresenter.detach()
    }

    override fun onResume() {
        super.onResume()
        // The view must be attached before loading, so the load results have a view to be
        // delivered to.
        householdPresenter.attachView(this)
        householdPresenter.loadUserInfo()
    }

    override fun hideLoading() {
        binding.loadingState.loadingView.visibility = View.GONE
    }

    override fun showLoading() {
        binding.loadingState.loadingView.visibility = View.VISIBLE
    }

    override fun hideContent() {
        binding.progressBar.visibility = View.INVISIBLE
    }

    override fun showContent() {
        binding.saveButton.isEnabled = false
    }

    override fun showRefresh() {
        binding.progressBar.visibility = View.VISIBLE
    }

    override fun showEmptyState() {
        // An empty result leaves the screen through the activity's back handling, if an activity
        // is attached.
        activity?.onBackPressed()
    }

    override fun showErrorState() {
        binding.saveButton.isEnabled = true
    }

    override fun onPlusRequested(type: SituationItem.Type) {
        // Forwards the change so the images wrapper's display follows the row counts.
        binding.imagesWrapper.onPlusRequested(type)
    }

    override fun onMinusRequested(type: SituationItem.Type) {
        binding.imagesWrapper.onMinusRequested(type)
    }

    fun confirmChanges() {
        householdPresenter.refresh()
    }

    /**
     * Null while no navigation host is set.
     */
    override fun getPresenter(): PresenterBase? {
        return navigationManager.getHost()
    }
}
