/*
 * Shows a horizontally paged banner carousel with a row of dot indicators under it, driven by a
 * BannersPresenter that chooses the images, the height and the paging. Callers pass banner data
 * through bindBanners, and the presenter calls back setImages, updateHeight and showNextPage. The
 * view sends page selection, scrolling and clicks back to the presenter, or to the external
 * BannerClickHandler. The presenter is attached only while the window is visible, and at that
 * point the view also subscribes to an optional external stream of shown or hidden events. Pager
 * and indicator are kept in step: selecting a page selects the same dot, and tapping a dot moves
 * the pager.
 */
package com.raltarel.android.ui.widget.banners

import adapters.ImageIdsAdapter
import adapters.ImagePagerAdapter
import adapters.IndicatorAdapter
import analytics.AnalyticsPage
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.RelativeLayout
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import androidx.viewpager.widget.ViewPager
import banners.BannersPresenter
import banners.BannersView
import com.raltarel.android.R
import com.raltarel.android.model.decorators.Banner
import com.raltarel.android.model.decorators.BannersDecorator
import features.FeatureProvider
import images.ImageManager
import injection.AppComponent
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject
import kotlinx.android.synthetic.main.view_category_banners_carousel.view.*
import timber.log.Timber
import utils.DimenUtils
import viewpager.ViewPagerUtils
import extensions.inflateView
import viewutils.ViewPaddingUtils

class CategoryBannersView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), BannersView, ImagePagerAdapter.PagerAdapterListener, ViewPager.OnPageChangeListener {

    @Inject
    lateinit var imageManager: ImageManager
    @Inject
    lateinit var featureProvider: FeatureProvider

    /**
     * Built lazily on first access, which happens after init has finished.
     */
    private val presenter: BannersPresenter by lazy { BannersPresenter(AppComponent.get().dataManager()) }
    var bannerClickHandler: BannerClickHandler? = null
    /**
     * Read only when the window becomes visible, so it must be assigned before then to have any
     * effect.
     */
    var visibilityObservable: Observable<Boolean>? = null

    private val imageIdsPagerAdapter: ImagePagerAdapter
    private val indicatorAdapter: IndicatorAdapter

    /**
     * Kept so that each window visibility change can dispose of the previous subscription before a
     * new one is made.
     */
    private var visibilityDisposable: Disposable? = null

    /**
     * Tapping dot n moves the pager to page n, and the resulting onPageSelected then selects that
     * dot.
     */
    private fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        viewPager.currentItem = position
    }

    init {
        // Injection has to happen first because imageManager is used below to build the pager
        // adapter.
        AppComponent.get().inject(this)
        inflateView(R.layout.view_category_banners_carousel, true)

        indicatorAdapter = IndicatorAdapter(R.drawable.background_circle_gray_lighter, R.drawable.background_circle_gray)
        banners_image_indicator.adapter = indicatorAdapter
        banners_image_indicator.setOnItemClickListener { parent, view, position, id -> onItemClick(parent, view, position, id) }

        imageIdsPagerAdapter = ImageIdsAdapter(imageManager).also { it.setListener(this) }

        viewPager.adapter = imageIdsPagerAdapter
        viewPager.pageMargin = DimenUtils.dpToPx(12)
        // Horizontal padding combined with clipToPadding off lets the neighbouring pages show at
        // the edges, with pageMargin as the gap between them.
        viewPager.setPadding(PADDING_DEFAULT, 0, PADDING_DEFAULT, 0)
        viewPager.clipToPadding = false
        viewPager.addOnPageChangeListener(this)
        ViewPagerUtils.setup(viewPager)
    }

    /**
     * Keeps the indicator matched to the pager and reports the newly visible banner to the
     * presenter.
     */
    override fun onPageSelected(position: Int) {
        indicatorAdapter.select(position)
        presenter.onBannerShown(position)
    }

    val currentIndicatorPosition: Int
        get() = indicatorAdapter.currentPosition()

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Disposing on every change means that hiding the window stops visibility events, and
        // showing it again never leaves two subscriptions running.
        visibilityDisposable?.dispose()
        if (visibility == View.VISIBLE) {
            presenter.attach(this)
            visibilityDisposable = observeVisibility()
        } else {
            presenter.detach()
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * The total height is the banner height plus 20dp for the indicator row when that row is
     * shown; for example, 300px with the indicator visible becomes 300 + dpToPx(20), and 300px
     * when it is hidden.
     */
    override fun updateHeight(height: Int, isVisible: Boolean) {
        banners_image_indicator.visibility = if (isVisible) View.VISIBLE else View.GONE
        val indicatorHeight = if (isVisible) DimenUtils.dpToPx(20f).toInt() else 0
        layoutParams.height = height + indicatorHeight
        requestLayout()
    }

    /**
     * Wraps around, so with 3 images the pages go 0 → 1 → 2 → 0.
     */
    override fun showNextPage() {
        viewPager.currentItem = (if (viewPager.currentItem < imageIdsPagerAdapter.itemCount() - 1)
            viewPager.currentItem + 1
        else
            0)
    }

    override fun onBannersHidden() {
    }

    /**
     * Reports horizontal scrollability in both directions whatever the current page is.
     */
    override fun canScrollHorizontally(direction: Int): Boolean {
        return true
    }

    override fun onBannerScrolled(position: Int) {
        presenter.onScrolled(position)
    }

    override fun onTargetClicked(target: String) {
        bannerClickHandler?.onTargetClicked(target)
    }

    override fun openDeepLink(deepLink: String) {
        bannerClickHandler?.onDeepLinkClicked(deepLink, null)
    }

    /**
     * Rebuilds only when the list differs, so passing the same list again keeps the current page.
     * A single image gets a count of 0, so no dots show for one banner, while 3 images give 3
     * dots. The pager then jumps to the indicator's stored position, which bindBanners may have
     * set from positionAt.
     */
    override fun setImages(imageIds: List<String>) {
        if (imageIdsPagerAdapter.imageIds != imageIds) {
            imageIdsPagerAdapter.setImageIds(imageIds)
            // Assigning the adapter again makes the pager reload its pages for the new list.
            viewPager.adapter = imageIdsPagerAdapter
            indicatorAdapter.setCount(if (imageIds.size > 1) imageIds.size else 0)
            viewPager.currentItem = indicatorAdapter.currentPosition()
        }
    }

    fun setScreenDescriptor(screenDescriptor: AnalyticsPage?) {
        presenter.setScreenDescriptor(screenDescriptor)
    }

    /**
     * The first banner's position decides the padding, so the banner list must not be empty or
     * first() throws. The size handed to the presenter is maxHeight minus both horizontal margins;
     * for example, 400 with 16px margins on each side gives 368.
     */
    fun bindBanners(bannersDecorator: BannersDecorator, maxHeight: Int, hasPimCircles: Boolean, isFullBleed: Boolean, positionAt: Int?) {
        presenter.setBanners(bannersDecorator, maxHeight - (marginStart + marginEnd))

        indicatorAdapter.select(positionAt ?: 0)

        val position = bannersDecorator.banners.first().position
        // The top padding is 4dp for full bleed and 12dp with circles; without circles it is 0 for
        // TOP banners and 12dp otherwise. The bottom padding is 0 only for BOTTOM banners.
        val verticalPadding = if (hasPimCircles) {
            if (isFullBleed) PADDING_FULL_BLEED else PADDING_WITH_CIRCLES
        } else {
            if (position == Banner.Position.TOP) 0 else PADDING_DEFAULT
        }

        ViewPaddingUtils.setPadding(this, 0, verticalPadding, 0, if (position == Banner.Position.BOTTOM) 0 else PADDING_DEFAULT)
    }

    /**
     * Returns null when no stream is set. A true event reports the current page as shown, a false
     * event tells the presenter the banners are hidden, and errors are only logged.
     */
    private fun observeVisibility(): Disposable? = visibilityObservable?.subscribeBy(
        onError = { Timber.e(it, "Error on banner's visibility changed") },
        onNext = { isVisible ->
            if (isVisible) presenter.onBannerShown(viewPager.currentItem) else presenter.onHidden()
        }
    )

    interface BannerClickHandler {
        fun onDeepLinkClicked(url: String, referrer: Bundle?): Boolean
        fun onTargetClicked(url: String)
    }

    /**
     * The dp values are converted to pixels once, when the companion object is first used.
     */
    companion object {
        private val PADDING_FULL_BLEED = DimenUtils.dpToPx(4)
        private val PADDING_WITH_CIRCLES = DimenUtils.dpToPx(12)
        private val PADDING_DEFAULT = DimenUtils.dpToPx(12)
    }
}
