/*
 * Runs the onboarding pager screen. It shows a ViewPager of onboarding pages with a page
 * indicator, and this fragment acts as the view for its presenter. The pager and indicator are
 * built in onActivityCreated. The presenter is attached and started in onStart and stopped in
 * onStop. Button taps and page changes go to the presenter, which responds through the view
 * methods here, and page animations pause and resume with the fragment.
 */
package com.raltarel.android.ui.feature.onboarding.onboardingpager

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.raltarel.android.R
import com.raltarel.android.analytics.AnalyticsHelper
import com.raltarel.android.analytics.event.AnalyticsEvent
import com.raltarel.android.analytics.event.AnalyticsScreen
import com.raltarel.android.configuration.AppConfiguration
import com.raltarel.android.presentation.screen.model.OnboardingModel
import com.raltarel.android.ui.adapter.DrawableIndicatorAdapter
import com.raltarel.android.ui.adapter.OnboardingPagerAdapter
import com.raltarel.android.ui.fragment.BaseNavigationFragment
import com.raltarel.android.ui.transformer.PageTransformer
import com.raltarel.android.ui.widget.animation.AnimatedPage
import com.raltarel.android.util.DeviceInfoProvider
import kotlinx.android.synthetic.main.fragment_onboarding_pager.*
import kotlin.properties.Delegates

class OnboardingPagerFragment : BaseNavigationFragment(), View.OnClickListener,
    ViewPager.OnPageChangeListener, OnboardingPagerView {

    /**
     * Built on first access from the app component's shared objects plus a new DeviceInfoProvider;
     * the same instance serves the fragment across every start and stop.
     */
    val presenter: OnboardingPagerPresenter by lazy {
        OnboardingPagerPresenter(
            AppConfiguration.AppComponent.get().accessController,
            AppConfiguration.AppComponent.get().storeAccess,
            AppConfiguration.AppComponent.get().analytics,
            DeviceInfoProvider(),
            AppConfiguration.AppComponent.get().errorReporter
        )
    }

    /**
     * Null whenever the navigation manager's state is not an OnboardingModel.
     */
    override val onboardingPresenter: OnboardingModel?
        get() = navigationManager.state as? OnboardingModel

    override val layoutResource: Int
        get() = R.layout.fragment_onboarding_pager

    /**
     * Assigned in setupIndicator; reading it before onActivityCreated throws
     * IllegalStateException.
     */
    private var indicatorAdapter: DrawableIndicatorAdapter by Delegates.notNull()
    /**
     * Index of the selected page; written by onPageSelected and by restored state, and saved in
     * onSaveInstanceState.
     */
    private var currentPage = 0

    override val analyticsScreen: AnalyticsEvent
        get() = AnalyticsHelper.EventBuilder(AnalyticsScreen.STATIC_ONBOARDING).build()

    private val pageAdapter = OnboardingPagerAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppConfiguration.AppComponent.get().inject(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupPager()
        setupIndicator()
    }

    override fun onStart() {
        super.onStart()
        // onViewStateRestored runs before onStart, so currentPage already holds the restored index
        // when the indicator is selected below; the presenter is attached before it receives the
        // adapter's pages and is started.
        presenter.attach(this)
        presenter.setPages(pageAdapter.pages)
        presenter.start()
        presenter.selectIndicator(currentPage)
    }

    override fun onResume() {
        super.onResume()
        resumeCurrentPage()
    }

    override fun onPause() {
        super.onPause()
        pauseCurrentPage()
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(EXTRA_CURRENT_ITEM, currentPage)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // With no saved bundle the index falls back to 0.
        currentPage = savedInstanceState?.getInt(EXTRA_CURRENT_ITEM, -1) ?: 0
    }

    private fun pauseCurrentPage() {
        val currentItem = onboarding_view_pager.currentItem
        val onboardingPage = pageAdapter.getPageAt(currentItem)

        // The page view is found by the tag equal to the page's name; if the pager has no such
        // view, or the view is not an AnimatedPage, nothing is paused.
        val page = onboarding_view_pager.findViewWithTag<View>(onboardingPage.name) ?: return
        if (page is AnimatedPage) page.pause()
    }

    private fun resumeCurrentPage() {
        val currentItem = onboarding_view_pager.currentItem
        val onboardingPage = pageAdapter.getPageAt(currentItem)

        // Uses the same lookup as pauseCurrentPage, so a page paused in onPause resumes in
        // onResume.
        val page = onboarding_view_pager.findViewWithTag<View>(onboardingPage.name) ?: return
        if (page is AnimatedPage) page.resume()
    }

    private fun setupPager() {
        pageAdapter.setOnClickListener(this)
        onboarding_view_pager.adapter = pageAdapter
        onboarding_view_pager.setPageTransformer(false, PageTransformer())
        onboarding_view_pager.addOnPageChangeListener(this)
    }

    private fun setupIndicator() {
        indicatorAdapter =
            DrawableIndicatorAdapter(
                R.drawable.background_onboarding_circle_gray_lighter,
                R.drawable.background_onboarding_circle_gray_dark
            )
        indicator.adapter = indicatorAdapter
    }

    override fun selectIndicator(position: Int) {
        indicatorAdapter.select(position)
    }

    override fun setMinimumOrderValue(minimumOrderValue: String) {
        pageAdapter.setMinimumOrderValue(minimumOrderValue)
    }

    override fun onClick(view: View?) {
        // Both the top and bottom next buttons lead to the same presenter call; clicks on any
        // other view are ignored.
        when (view?.id) {
            R.id.btn_next, R.id.bottom_btn_next -> onNextPressed()
        }
    }

    fun onNextPressed() {
        // The presenter receives the pager's current index and decides what follows.
        presenter.onNextPressed(onboarding_view_pager.currentItem)
    }

    override fun goToPage(position: Int) {
        onboarding_view_pager.currentItem = position
    }

    override fun finishOnboarding() {
        // Does nothing once the fragment has no activity; otherwise the app restarts through the
        // navigation manager before this activity is finished.
        activity?.let {
            navigationManager.restart(it, restartActivity = true)
            it.finish()
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageSelected(position: Int) {
        // Storing the index here keeps the saved state and the indicator in step with swipes as
        // well as with goToPage.
        currentPage = position
        presenter.selectIndicator(position)
    }

    override fun showIndicator() {
        indicator.visibility = View.VISIBLE
    }

    override fun hideIndicator() {
        indicator.visibility = View.GONE
    }

    override fun scrollIndicator(position: Int) {
        indicatorAdapter.scroll(position)
    }

    companion object {
        private const val EXTRA_CURRENT_ITEM = "current_selected_page"
    }
}
