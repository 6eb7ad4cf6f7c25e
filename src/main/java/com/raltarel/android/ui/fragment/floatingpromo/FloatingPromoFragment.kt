/*
 * Shows a floating promotion strip, which is a horizontal list of promo items with a close mark
 * and a second button, driven by FloatingPromoPresenter through the FloatingPromoView callbacks.
 * Once the activity exists, the fragment wires up the list, the click listeners and a gesture
 * detector. On resume it attaches itself to the presenter and asks it to load promotions, and on
 * pause it detaches. While the strip is visible, touch events from a host activity that implements
 * TouchEventHost go to the detector: a tap outside the toolbar host area closes the promotion, and
 * a scroll asks the presenter to hide the strip with a shrink-and-fade animation. Show and hide
 * keep the touch subscription in step with visibility.
 */
package com.raltarel.android.ui.fragment.floatingpromo

import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation

import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.component1
import androidx.core.graphics.component2
import androidx.core.graphics.component3
import androidx.core.graphics.component4
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager

import com.raltarel.android.R
import com.raltarel.android.common.util.isBetween
import app.instance.InstanceHolder
import com.raltarel.android.extensions.toolbarHostLayout
import app.support.ImageLoader
import com.raltarel.android.navigation.navigator.ModuleNavigator
import com.raltarel.android.ui.adapter.PromoAdapter
import com.raltarel.android.ui.fragment.BaseFragment
import com.raltarel.android.ui.touch.TouchEventHost
import com.raltarel.android.ui.util.WrappableLayoutManager

import io.reactivex.rxjava3.disposables.Disposable
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_floating_promo.*

class FloatingPromoFragment : BaseFragment(), View.OnClickListener, FloatingPromoView {

    companion object {
        /**
         * The flag is stored under "extra_is_promo_in_progress", and onActivityCreated reads it
         * back with a default of false.
         */
        fun newInstance(isPromoInProgress: Boolean): FloatingPromoFragment = FloatingPromoFragment().apply {
            arguments = bundleOf(
                "extra_is_promo_in_progress" to isPromoInProgress
            )
        }
    }

    @Inject
    lateinit var imageManager: ImageLoader

    override fun getLayoutResId(): Int = R.layout.fragment_floating_promo

    // Built lazily on first access from the InstanceHolder dispatchers and checkout repository, so
    // the same presenter is reused across every attachView and detachView pair in onResume and
    // onPause.
    val presenter: FloatingPromoPresenter by lazy {
        FloatingPromoPresenter(
            InstanceHolder.getInstance().provideDispatchers(),
            InstanceHolder.getInstance().provideCheckoutRepository()
        )
    }

    // Assigned in onActivityCreated; the touch subscription that reads it is first made in
    // onResume, which runs later, so the lateinit is set by then.
    private lateinit var gestureDetector: GestureDetector
    private var adapter: PromoAdapter? = null

    private val gestureListener = GestureHandler()
    private var touchSubscription: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection fills imageManager here, before onActivityCreated hands it to the
        // PromoAdapter.
        InstanceHolder.getInstance().injectFloatingPromoFragment(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        floating_promo_list.layoutManager = WrappableLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        adapter = PromoAdapter(InstanceHolder.getInstance().provideDispatchers(), imageManager)
        floating_promo_list.adapter = adapter
        xmark.setOnClickListener(this)
        other_products_button.setOnClickListener(this)
        gestureDetector = GestureDetector(context, gestureListener)
        // If the fragment has no arguments, presenter.initialize is never called.
        arguments?.let {
            presenter.initialize(it.getBoolean("extra_is_promo_in_progress", false))
        }
    }

    override fun onResume() {
        super.onResume()
        subscribeTouchEvents()
        // The view is attached before loading so that the presenter has a view to send the loaded
        // items and visibility changes to.
        presenter.attachView(this)
        presenter.loadFloatingPromotionList()
    }

    override fun onPause() {
        super.onPause()
        unsubscribeTouchEvents()
        presenter.detachView()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.xmark -> presenter.finishPromo()
            R.id.other_products_button -> presenter.continueWithOtherProducts()
        }
    }

    // Feeds the host activity's touch events into the gesture detector
    private fun subscribeTouchEvents() {
        // Both onResume and show call this, so any earlier subscription is disposed first to avoid
        // feeding the detector twice per event.
        if (activity is TouchEventHost) {
            unsubscribeTouchEvents()
            touchSubscription = (activity as? TouchEventHost)?.subscribe { v -> gestureDetector.onTouchEvent(v as MotionEvent?) }
        }
    }

    private fun unsubscribeTouchEvents() {
        // Disposes only a live subscription; the field keeps the disposed object until the next
        // subscribe replaces it.
        touchSubscription?.takeIf { !it.isDisposed }?.dispose()
    }

    override fun show() {
        view?.let {
            // The guard stops repeated show calls from restarting the animation or resubscribing
            // while the strip is already on screen.
            if (it.visibility != View.VISIBLE) {
                it.isVisible = true
                it.startAnimation(createPromoAnimation(true))
                subscribeTouchEvents()
            }
        }
    }

    override fun hide() {
        // Hides at once with no animation; hideAnimated also ends here through its animation
        // listener.
        view?.visibility = View.GONE
        unsubscribeTouchEvents()
    }

    override fun showSavings(savings: String) {
        floater_promo_label.text = getString(R.string.Store_PromotionGame_Header_Subtitle_COPY, savings)
    }

    override fun setTitle(title: String) {
        floater_promo_label.text = title
    }

    override fun showPromoCompleted() {
        floater_promo_completed.visibility = View.VISIBLE
    }

    override fun hidePromoCompleted() {
        floater_promo_completed.visibility = View.GONE
    }

    override fun hideXmark() {
        xmark.visibility = View.GONE
    }

    override fun showXmark() {
        xmark.visibility = View.VISIBLE
    }

    override fun hideOtherProductsButton() {
        other_products_button.visibility = View.GONE
    }

    override fun showOtherProductsButton() {
        other_products_button.visibility = View.VISIBLE
    }

    override fun openPromotion(promotionId: String) {
        getCurrentPromotion()?.launch(promotionId = promotionId)
    }

    override fun goBack() {
        activity?.onBackPressed()
    }

    override fun setContinueButtonText() {
        other_products_button.text = getString(R.string.Store_PromotionGame_ContinueButton_Title_COPY)
    }

    override fun clearOtherProductsDrawables() {
        other_products_button.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }

    override fun showItems(items: List<Any>) {
        adapter?.set(items)
    }

    override fun disableFadingEdge() {
        floating_promo_list.setFadingEdgeLength(0)
    }

    override fun enableFadingEdge() {
        floating_promo_list.setFadingEdgeLength(resources.getDimensionPixelSize(R.dimen.floating_promo_fading_edge_length))
    }

    override fun selectItem(productId: Int) {
        presenter.selectItem(productId)
    }

    override fun scrollToItem(position: Int) {
        // Posting defers the scroll until the list has processed pending layout, for example right
        // after showItems swaps in new items; the safe call covers the view being gone by then.
        floating_promo_list.post {
            floating_promo_list?.scrollToPosition(position)
        }
    }

    override fun setCombineButtonArrow() {
        other_products_button.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            ResourcesCompat.getDrawable(resources, R.drawable.ic_combine_products_arrow_forward, context?.theme),
            null
        )
    }

    override fun setCombineButtonText() {
        other_products_button.setText(R.string.Store_PromotionGame_CombineProductsButton_Title_COPY)
    }

    override fun hideAnimated() {
        if (view?.visibility == View.VISIBLE) {
            // Touches are dropped first, so further scrolls during the fade-out cannot call
            // presenter.hideAnimated again.
            unsubscribeTouchEvents()

            val animationSet = createPromoAnimation(false)
            animationSet.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation?) {
                    hide()
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }

                override fun onAnimationStart(animation: Animation?) {
                }
            })

            view?.startAnimation(animationSet)
        }
    }

    // The pivot is (1, 0) relative to the view itself, so scaling anchors at the top-right corner.
    // Showing grows from 30% to full size while alpha goes from 0 to 1. Hiding shrinks to 30%
    // while alpha drops to 0.3, and the view is then set to GONE. Both run for 200 ms.
    private fun createPromoAnimation(show: Boolean): AnimationSet =
        if (show) {
            ScaleAnimation(0.3f, 1f, 0.3f, 1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f)
        } else {
            ScaleAnimation(1f, 0.3f, 1f, 0.3f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f)
        }.run {
            val alpha = if (show) {
                AlphaAnimation(0f, 1f)
            } else {
                AlphaAnimation(1f, 0.3f)
            }
            // Passing false lets each child animation keep its own interpolator instead of sharing
            // the set's.
            AnimationSet(false).apply {
                alpha.duration = 200
                addAnimation(alpha)

                this@run.duration = 200
                addAnimation(this@run)
            }
        }

    private fun getCurrentPromotion(): ModuleNavigator? {
        // If the host is not a ModuleNavigator, the cast yields null and openPromotion does
        // nothing.
        val navigationState = InstanceHolder.getInstance().provideRetryPolicy().getHost()
        return navigationState as? ModuleNavigator
    }

    private inner class GestureHandler : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent?): Boolean {
            // A tap outside the floater closes the promotion
            if (e != null && !isTouchInsideView(e.rawX, e.rawY)) {
                // Because events come from the whole activity, any tap that lands outside the
                // toolbar host bounds closes the promotion, including taps on other screen
                // content.
                presenter.closePromotion()
            }
            return super.onSingleTapUp(e)
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
            // Any scroll anywhere in the host activity starts the animated hide; nothing checks
            // where the scroll began.
            presenter.hideAnimated()
            return super.onScroll(e1, e2, distanceX, distanceY)
        }

        /**
         * Destructures the layout's bounds into left, top, right and bottom, then checks the raw
         * screen x against left to right and the raw y against top to bottom using isBetween. A
         * missing view or layout counts as outside, so a tap then closes the promotion.
         */
        private fun isTouchInsideView(x: Float, y: Float) =
                view?.toolbarHostLayout?.let { (l, t, r, b) ->
                    l.isBetween(r, x) && t.isBetween(b, y)
                } ?: false
    }
}
