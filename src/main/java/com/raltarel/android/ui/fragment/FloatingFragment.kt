package com.raltarel.android.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.raltarel.android.R
import androidx.core.graphics.ColorUtils
import app.features.FeatureFlags
import app.loading.BackPressHandler
import extensions.animateBackgroundColor
import extensions.applyPadding
import extensions.removeFragmentById
import extensions.setStatusBarColor2
import extensions.startStatusBarColorFadingAnimation
import extensions.statusBarHeight
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * A [BaseFragment] that can be hidden again. Is usually added by a Fragment (or Activity) that implements
 * [com.raltarel.android.ui.fragment.FloatingFragment.Host]. Observers of [observable] are told when it is dismissed.
 *
 * It manages the scrim and the status bar color: while shown, the status bar color is composed from [fadeColor] over
 * the original color, which is restored when the view is destroyed. When [isCloseable], the view is padded at the top.
 */
abstract class FloatingFragment<T : Any> : BaseFragment(), BackPressHandler {
    /**
     * So everything can observe the modal.
     */
    val observable: Observable<T>
        get() = subject

    lateinit var accessController: FeatureFlags
    /**
     * Once completed by dismissFloating, a PublishSubject emits nothing more; later subscribers
     * receive only the completion.
     */
    protected val subject: PublishSubject<T> = PublishSubject.create()

    private var closeable: Boolean = true
    protected open fun isCloseable(): Boolean = closeable
    private var originalStatusBarColor = 0

    protected fun dismissFloating() {
        // Removed from whichever manager holds it, the parent fragment's child one or the activity's,
        // using this fragment's container id.
        parentFragment?.childFragmentManager?.removeFragmentById(id)
        activity?.supportFragmentManager?.let {
            it.removeFragmentById(id)
        }
        // Completes after removal, so observers such as BaseNavigationFragment see it gone when
        // they react.
        subject.onComplete()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val window = activity?.window
        // Captured before any scrim animation changes it; restores and animations use this value,
        // which stays 0 until the view is created.
        originalStatusBarColor = window?.statusBarColor ?: Color.TRANSPARENT

        if (isCloseable()) {
            // Padding equals the status bar height, so closeable content starts below the status
            // bar; 0 without an activity.
            val toolbarHeight = activity?.statusBarHeight ?: 0
            view.applyPadding(top = toolbarHeight)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Always resets to the captured color, even if a fade was still running.
        restoreStatusBarColor()
    }

    protected fun applyStatusBarTarget() {
        activity?.setStatusBarColor2(targetStatusBarColor())
    }

    protected fun animateStatusBarToTarget(long: Long) {
        activity?.let {
            it.startStatusBarColorFadingAnimation(originalStatusBarColor, targetStatusBarColor(), long)
        }
    }

    protected fun restoreStatusBarColor() {
        activity?.setStatusBarColor2(originalStatusBarColor)
    }

    protected fun animateStatusBarToOriginal(long: Long) {
        activity?.startStatusBarColorFadingAnimation(targetStatusBarColor(), originalStatusBarColor, long)
    }

    protected open fun defaultScrimColor(): Int {
        return ResourcesCompat.getColor(resources, R.color.black_transparent_normal, context?.theme)
    }

    private fun targetStatusBarColor(): Int {
        // Recomputed on every call, so a changed fadeColor affects the next animation.
        return ColorUtils.compositeColors(fadeColor(), originalStatusBarColor)
    }

    protected open fun fadeColor(): Int {
        return defaultScrimColor()
    }

    protected open fun hideFloating(animated: Boolean) {
        // Only a visible view is faded; an invisible or missing view is dismissed immediately.
        val view = view?.takeIf { it.visibility == View.VISIBLE }
        if (animated && view != null) {
            // Dismissal waits for the 50 ms fade to finish.
            view.animateBackgroundColor(defaultScrimColor(), 0, 50L) { dismissFloating() }
            animateStatusBarToOriginal(50)
        } else {
            dismissFloating()
        }
    }


    /**
     * Fades in the scrim.
     */
    protected fun showScrim() {
        view?.let {
            it.animateBackgroundColor(0, defaultScrimColor(), 300L)
        }
        animateStatusBarToTarget(300)
    }

    /**
     * Fades out the scrim.
     */
    protected fun hideScrim() {
        view?.let {
            // An invisible view gets no fade, but the status bar is still animated back.
            if (it.visibility == View.VISIBLE) it else null
        }?.let {
            it.animateBackgroundColor(defaultScrimColor(), 0, 300L)
        }

        animateStatusBarToOriginal(300)

    }

    interface Host {
        fun showFloating(f: FloatingFragment<*>, tag: String)

        fun isShowing(tag: String): Boolean

        fun hideFloating(f: FloatingFragment<*>, tag: String)

        fun hideFloating(tag: String)

        fun clearFloating()
    }

    companion object
}
