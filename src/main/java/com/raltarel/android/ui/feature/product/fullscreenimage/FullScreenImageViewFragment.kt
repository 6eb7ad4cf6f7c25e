/*
 * Shows a product's images full screen in a swipeable pager, with a row of indicator dots kept in
 * step with it through a view model. Fragment arguments give the product id and starting position,
 * and the hosting activity's intent gives the image ids. All of these go to the view model, which
 * calls back into this fragment to fill the pager and dots, highlight or clear a dot, reset a
 * page's zoom and hide a placeholder image. Dot taps and page changes go to the view model rather
 * than straight to the other widget. The view model is attached while the fragment is resumed and
 * detached in onPause.
 */
package com.raltarel.android.ui.feature.product.fullscreenimage

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import androidx.viewpager.widget.ViewPager
import com.raltarel.android.R
import app.instance.InstanceHolder
import app.support.ImageLoader
import com.raltarel.android.ui.activity.FullScreenImageViewActivity
import com.raltarel.android.ui.adapter.DrawableIndicatorAdapter
import com.raltarel.android.ui.adapter.ImagePagerAdapter
import com.raltarel.android.ui.fragment.BaseFragment
import com.raltarel.android.ui.util.DelayedRunnable
import com.raltarel.android.ui.widget.DefaultPageListener
import com.raltarel.android.ui.widget.ZoomableImageView
import kotlinx.android.synthetic.main.fragment_full_screen_image_view.*
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class FullScreenImageViewFragment : BaseFragment(), AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener, ImagePagerAdapter.Listener, BadQualityProductPresenter {

    @Inject
    lateinit var imageManager: ImageLoader

    /**
     * The view model is built on first access, so it must not be touched before injection in
     * onCreate has set imageManager.
     */
    val viewModel by lazy {
        FullScreenImageViewModel(imageManager)
    }

    private var thumbnailAdapter = DrawableIndicatorAdapter(R.drawable.background_circle_gray_lighter, R.drawable.background_circle_red_1_2dp_padding)
    private var pagerAdapter: ImagePagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before anything reads viewModel, or the lateinit imageManager would
        // throw when the view model is built.
        InstanceHolder.getInstance().injectFullScreenImageViewFragment(this)

        setHasOptionsMenu(true)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_full_screen_image_view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A position saved by onSaveInstanceState wins over the launch argument, so a recreated
        // screen returns to the page last shown.
        val initialPosition = savedInstanceState?.getInt("SELECTED_POSITION") ?: getIntParam("extra_image_position")
        val productId = getStringParam("extra_product_id")
        viewModel.setProductId(productId)
        // The ids come from the activity's intent, not fragment arguments; a missing extra gives
        // an empty list.
        val imageIds = activity?.intent?.getStringArrayListExtra("extra_image_ids") ?: emptyList()
        viewModel.setImageIds(imageIds)
        // The adapter reports back to this fragment through ImagePagerAdapter.Listener, for
        // example onPageSelectedScroll.
        pagerAdapter = ImagePagerAdapter(imageManager, true).apply {
            setListener(this@FullScreenImageViewFragment)
        }

        indicator.adapter = thumbnailAdapter
        viewpager.adapter = pagerAdapter
        indicator.onItemClickListener = this
        viewpager.addOnPageChangeListener(this)
        iv_back.setOnClickListener {
            activity?.onBackPressed()
        }

        // The view is attached before the delayed task, so the view model can call back once it
        // applies the initial position.
        viewModel.attachView(this)
        // Select the initial page after a short delay
        DelayedRunnable(InstanceHolder.getInstance().provideTaskScheduler(), Runnable {
            viewModel.setInitialPosition(initialPosition)
        }, 500, TimeUnit.MILLISECONDS).start()
    }

    override fun onResume() {
        super.onResume()

        viewModel.attachView(this)
        viewModel.setImageViewListener(DefaultPageListener.create())
        // The activity's shared drawable is shown as a placeholder until the view model calls
        // hideTempImage.
        temp_image.setImageDrawable(FullScreenImageViewActivity.getSharedDrawable())
    }

    override fun onPause() {
        super.onPause()
        viewModel.detachView()
        viewModel.setImageViewListener(null)
    }

    override fun onDestroyView() {
        // The pager's adapter is cleared only once the pager leaves the window, not at the moment
        // the view is destroyed.
        viewpager.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
            }

            override fun onViewDetachedFromWindow(v: View) {
                (v as ViewPager).adapter = null
            }
        })
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This is the value read back as the initial position when the fragment is recreated.
        outState.putInt("SELECTED_POSITION", viewpager.currentItem)
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        viewModel.onThumbnailClick(position)
    }

    /**
     * The pager jumps straight to the page without a scroll animation.
     */
    override fun onPageSelectedScroll(position: Int) {
        viewpager.setCurrentItem(position, false)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // no op
    }

    override fun onPageScrollStateChanged(state: Int) {
        // no op
    }

    override fun setSelectedThumbnail(position: Int) {
        thumbnailAdapter.setHighlightPosition(position)
    }

    override fun resetPageAt(position: Int) {
        // Nothing happens when there is no adapter or no page view at that position, and only
        // zoomable pages have their zoom reset.
        val imageView = pagerAdapter?.getPageView(position) ?: return

        if (imageView is ZoomableImageView) {
            imageView.resetZoom()
        }
    }

    override fun setImageIds(imageIds: List<String>) {
        pagerAdapter?.setImageIds(imageIds)
        // The dot count is set from the same list as the pager, so there is one dot per page.
        thumbnailAdapter.setCount(imageIds.size)
    }

    override fun deselectThumbnail(position: Int) {
        thumbnailAdapter.setDeselected(position)
    }

    override fun onPageScrollCompleted(position: Int) {
        // no op
    }

    override fun onPageSelected(position: Int) {
        viewModel.onPageSelected(position)
    }

    override fun hideTempImage() {
        temp_image.visibility = View.INVISIBLE
    }

    companion object
}
