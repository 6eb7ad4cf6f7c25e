/*
 * Shows the welcome slides in a ViewPager with a dot indicator, and leaves paging decisions to a
 * CartOnboardingPresenter. Page selections and taps on the next controls go to the presenter,
 * which drives the screen back through the CartOnboardingView callbacks: jumping pages, updating
 * the indicator, toggling its visibility, filling in the minimum order value and, on the last
 * page, leaving for the main screen. The presenter is attached in onStart and detached in onStop.
 * The selected page survives recreation through the saved state bundle.
 */
package com.raltarel.android.modules.onboarding.ui.welcomeslides

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.analytics2.AnalyticsTracker
import app.delivery.MarkdownFormatter
import app.descriptor.ScreenDescriptor
import app.descriptor.ScreenType
import app.injection2.ToolbarFragment
import app.instance.InstanceHolder
import app.listeners.BaseListener
import app.onboarding2.CartOnboardingPresenter
import app.onboarding2.CartOnboardingView
import app.onboarding3.OnboardingPagerAdapter
import routing.navigateToMain
import app.transition.PageTransitionTransformer
import com.raltarel.android.ui.adapter.DrawableIndicatorAdapter
import kotlin.properties.Delegates
import com.raltarel.android.R
import com.raltarel.android.ui.widget.HorizontalListView

class OnboardingPagerFragment : ToolbarFragment<BaseListener>(),
    ViewPager.OnPageChangeListener,
    View.OnClickListener,
    CartOnboardingView {

    /**
     * Because of Delegates.notNull, any read before setupIndicator throws IllegalStateException.
     */
    private var indicatorAdapter: DrawableIndicatorAdapter by Delegates.notNull()
    private var currentPage = 0

    /**
     * Set by the injection call in onCreate and needed by setupPager, which runs later in
     * onActivityCreated.
     */
    lateinit var markdownFormatter: MarkdownFormatter

    /**
     * Assigned in onActivityCreated, which runs before onStart, where its count is read.
     */
    private lateinit var pagerAdapter: OnboardingPagerAdapter

    override val analyticsContext: ScreenDescriptor
        get() = AnalyticsTracker.EventBuilder(ScreenType.STATIC_ONBOARDING).buildScreen()

    override fun getLayoutResId(): Int {
        return R.layout.fragment_onboarding_pager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceHolder.getInstance().injectOnboardingPagerFragment(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both steps look up views through requireView, which by this callback returns the created
        // view.
        setupPager()
        setupIndicator()
    }

    private fun setupIndicator() {
        indicatorAdapter = DrawableIndicatorAdapter(
            R.drawable.background_onboarding_circle_gray_lighter,
            R.drawable.background_onboarding_circle_gray_dark
        )
        requireView().findViewById<HorizontalListView>(R.id.indicator).adapter = indicatorAdapter
    }

    private fun setupPager() {
        pagerAdapter = OnboardingPagerAdapter(markdownFormatter, featureProvider)
        pagerAdapter.setClickListener(this)
        requireView().findViewById<ViewPager>(R.id.view_pager).apply {
            adapter = pagerAdapter
            setPageTransformer(false, PageTransitionTransformer())
            addOnPageChangeListener(this@OnboardingPagerFragment)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // The image and the button trigger the same action; any other view, or a null one, is
            // ignored.
            R.id.bottom_img_next, R.id.bottom_btn_next -> onNextPressed()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(CURRENT_PAGE, currentPage)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Without a saved bundle the page starts at 0, while a bundle lacking the key gives -1.
        currentPage = savedInstanceState?.getInt(CURRENT_PAGE, -1) ?: 0
    }

    override fun onStart() {
        super.onStart()

        // The view must be set before the other presenter calls so that its callbacks have a
        // target; the restored page is reported last.
        onboardingPresenter.setView(this)
        onboardingPresenter.showPage(pagerAdapter.count)
        onboardingPresenter.trackDismiss()
        onboardingPresenter.onPageChanged(currentPage)
    }

    override fun onStop() {
        super.onStop()
        onboardingPresenter.detach()
    }

    /**
     * Built once, on first access, from the shared instance providers, so the same presenter is
     * reused across stop and start for as long as the fragment lives.
     */
    private val presenterLazy: Lazy<CartOnboardingPresenter> = lazy {
        CartOnboardingPresenter(
            InstanceHolder.getInstance().provideDispatchers(),
            InstanceHolder.getInstance().provideCheckoutRepository(),
            InstanceHolder.getInstance().provideImageCache(),
            InstanceHolder.getInstance().provideCartProvider()
        )
    }

    val onboardingPresenter: CartOnboardingPresenter
        get() {
            return presenterLazy.value
        }

    fun onNextPressed() {
        // Passes the pager's live current item rather than the saved currentPage field.
        onboardingPresenter.next(requireView().findViewById<ViewPager>(R.id.view_pager).currentItem)
    }

    override fun onPageHidden(pageNumber: Int) {
        indicatorAdapter.setHighlightPosition(pageNumber)
    }

    override fun onPageShown(pageNumber: Int) {
        indicatorAdapter.setCount(pageNumber)
    }

    override fun goToPage(pageNumber: Int) {
        // Changing the item makes the ViewPager call onPageSelected, which records the page and
        // reports it to the presenter.
        requireView().findViewById<ViewPager>(R.id.view_pager).currentItem =pageNumber
    }

    override fun showMessage(minimumOrderValue: String) {
        pagerAdapter.setOrderValue(minimumOrderValue)
    }

    override fun getPresenter(): BaseListener? {
        return navigationManager.getHost() as? BaseListener
    }

    override fun showNextButton() {
        requireView().findViewById<HorizontalListView>(R.id.indicator).visibility = View.VISIBLE
    }

    override fun hideNextButton() {
        requireView().findViewById<HorizontalListView>(R.id.indicator).visibility = View.GONE
    }

    override fun onPageSelected(position: Int) {
        currentPage = position
        onboardingPresenter.onPageChanged(position)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onLastPage() {
        // With no host activity, such as after detaching, nothing happens; otherwise the main
        // screen is opened and this activity is finished.
        activity?.let { hostActivity ->
            navigationManager.navigateToMain(hostActivity)
            hostActivity.finish()
        }
    }

    companion object {

        private const val CURRENT_PAGE = "current_selected_page"
    }
}
