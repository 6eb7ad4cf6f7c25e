/*
 * Base for fragments shown as overlays on top of another screen, with a scrim on the root view and
 * a matching tint on the status bar. onViewCreated records the current status bar color, show and
 * hide fade between transparent and the scrim, and onDestroyView puts the recorded color back.
 * Dismissal removes the fragment from the parent's child manager and from the activity's manager,
 * then completes the subject behind resultObservable. FloatingHost is what a host implements to
 * show, add, replace, find and dismiss these overlays by tag.
 */
package app.injection2

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import app.features.FeatureFlags
import app.loading.BackPressHandler
import app.loading.OverlayHost
import com.raltarel.android.R
import extensions.animateBackgroundColor
import extensions.applyPadding
import extensions.removeFragmentById
import extensions.removeFragmentByTag
import extensions.setStatusBarColor2
import extensions.startStatusBarColorFadingAnimation
import extensions.statusBarHeight
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Fragment that gets placed as an overlay by another fragment
 */
abstract class OverlayFragment<T> : BaseFragment(), OverlayHost, BackPressHandler {
    override var viewCache = mutableMapOf<Int, View>()

    /**
     * A BehaviorSubject replays its latest item to each new subscriber; callers see only the
     * read-only Observable.
     */
    private val subject = BehaviorSubject.create<T>()
    val resultObservable: Observable<T> get() = subject

    lateinit var featureProvider: FeatureFlags

    private var applyInsets = true
    /**
     * Stays 0 (transparent) until onViewCreated records the real color, so a restore before then
     * sets a transparent bar.
     */
    private var originalStatusBarColor: Int = 0

    protected open fun shouldApplyInsets(): Boolean {
        return applyInsets
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read before any dimming runs, so later restores go back to the color shown when the
        // overlay opened.
        originalStatusBarColor = activity?.window?.statusBarColor ?: Color.TRANSPARENT

        if (shouldApplyInsets()) {
            // The top padding keeps content below the status bar; it is 0 when there is no
            // activity.
            view.applyPadding(top = activity?.statusBarHeight ?: 0)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        restoreStatusBar()
        clearViewCache()
    }

    protected open fun dismissFloatingView(animate: Boolean) {
        // Don't animate view if not shown.
        val view = view?.takeIf { it.visibility == View.VISIBLE }
        if (animate && view != null) {
            // onFloatingViewDismissed is passed to the 50 ms fade as its completion callback. A
            // hidden view or animate=false removes the fragment at once, without any fade.
            view.animateBackgroundColor(getScrimColor(), Color.TRANSPARENT, 50) { onFloatingViewDismissed() }
            animateStatusBarRestore(50L)
        } else {
            onFloatingViewDismissed()
        }
    }

    /**
     * A non-empty tag removes by tag, otherwise by this fragment's container id. Both the parent's
     * child manager and the activity's are tried, and the result subject is completed on every path.
     */
    protected fun onFloatingViewDismissed(tag: String? = null) {
        if (!tag.isNullOrEmpty()) {
            parentFragment?.childFragmentManager?.removeFragmentByTag(tag)
            activity?.supportFragmentManager?.removeFragmentByTag(tag)
        } else {
            parentFragment?.childFragmentManager?.removeFragmentById(id)
            activity?.supportFragmentManager?.removeFragmentById(id)
        }
        // Runs on both branches, whether or not a fragment was found, so subscribers always get
        // completion after removal is attempted.
        subject.onComplete()
    }

    protected fun restoreStatusBar() {
        activity?.let {
            it.setStatusBarColor2(originalStatusBarColor)
        }
    }

    protected fun animateStatusBarRestore(duration: Long) {
        activity?.let {
            it.startStatusBarColorFadingAnimation(blendedColor(), originalStatusBarColor, duration)
        }
    }

    protected fun animateStatusBarDim(duration: Long) {
        activity?.let {
            it.startStatusBarColorFadingAnimation(originalStatusBarColor, blendedColor(), duration)
        }
    }

    /**
     * Show the floating view managed by this fragment
     */
    protected fun showFloatingView() {
        view?.animateBackgroundColor(Color.TRANSPARENT, getScrimColor(), 300)
        animateStatusBarDim(300)
    }

    /**
     * Hide the floating view managed by this fragment
     */
    protected fun hideFloatingView() {
        // Don't animate view if not shown.
        val view = view?.takeIf { it.visibility == View.VISIBLE }
        if (view != null) {
            view.animateBackgroundColor(getScrimColor(), Color.TRANSPARENT, 300)
        }
        // The status bar is faded back even when the view was not visible and its background was
        // left alone.
        animateStatusBarRestore(300)
    }

    /**
     * @return the color to apply as an overlay
     */
    protected open fun getScrimColor(): Int {
        return ResourcesCompat.getColor(resources, R.color.black_transparent_normal, context?.theme)
    }

    /**
     * Draws the target color over the saved bar color. For example, black at alpha 0x80 over
     * opaque white gives 0xFF7F7F7F, so the dimmed bar stays opaque.
     */
    private fun blendedColor(): Int = ColorUtils.compositeColors(getBlendTargetColor(), originalStatusBarColor)

    /**
     * Defaults to the scrim so the dimmed bar matches the overlay; override it to tint the bar
     * with a different color.
     */
    protected open fun getBlendTargetColor(): Int = getScrimColor()

    companion object

    /**
     * Implemented by the host that places overlays; tags identify each overlay for lookup,
     * replacement and dismissal.
     */
    interface FloatingHost {
        fun showFragment(fragment: OverlayFragment<*>, tag: String)

        fun addFragment(fragment: OverlayFragment<*>, tag: String)

        fun replaceFragment(fragment: OverlayFragment<*>, tag: String)

        fun dismissAll()

        fun hasFragment(tag: String): Boolean

        fun findFragment(tag: String): OverlayFragment<*>?
    }
}
