/*
 * Shows subclass content in a floating card: on the first view creation it fades in the
 * background, scales and fades in the card and close button, and calls onContentReady when the
 * card animation ends. When the view is created again, the entry animation is skipped and
 * onContentReady is called at once. Closing, from the button or a back press, disables clicking,
 * shrinks and fades out the card and button, starts the background fade when the card animation
 * starts, and calls dismissFloating when the card animation ends.
 */
package com.raltarel.android.ui.fragment.modulecontainer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.ScaleAnimation
import com.raltarel.android.R
import app.animation.SimpleAnimationListener
import app.loading.BackPressHandler
import com.raltarel.android.ui.fragment.FloatingFragment
import kotlinx.android.synthetic.main.fragment_module_container.*

/**
 * Generic module fragment container.
 */
abstract class ModuleContainerFragment : FloatingFragment<Any>(), BackPressHandler {

    // Stays true for the rest of the fragment instance's life, so a recreated view skips the entry
    // animation.
    private var entered: Boolean = false

    override fun isCloseable(): Boolean = closeable

    private var closeable: Boolean = false

    override fun getLayoutResId(): Int = R.layout.fragment_module_container

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        btn_close.setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View?) {
                close()
            }
        })
        if (entered) {
            onContentReady()
            return
        }
        fadeInBackground()
        val cardAnimation = AnimationSet(true)
        // The card scales up from 10% over 300 ms; the button starts 200 ms later and runs for 100
        // ms, so both finish at 300 ms.
        cardAnimation.duration = 300L
        cardAnimation.addAnimation(createScaleAnimation(0.1f, 1f))
        cardAnimation.addAnimation(AlphaAnimation(0f, 1f))
        cardAnimation.setAnimationListener(object : SimpleAnimationListener() {
            override fun onAnimationEnd(animation: Animation?) {
                onContentReady()
            }
        })
        module_container_content.startAnimation(cardAnimation)
        val buttonAnimation = AnimationSet(true)
        buttonAnimation.duration = 100L
        buttonAnimation.startOffset = 200L
        buttonAnimation.addAnimation(createScaleAnimation(0.8f, 1f))
        buttonAnimation.addAnimation(AlphaAnimation(0f, 1f))
        btn_close.startAnimation(buttonAnimation)
        // Set only after the animations have started, so the skipped path calls onContentReady
        // without any animation.
        entered = true
    }

    override fun onBackPressed(): Boolean {
        if (isAdded) {
            // Once close has made the button unclickable, further back presses are consumed
            // without restarting the animations; while the fragment is added, back is always
            // reported as handled.
            if (btn_close.isClickable) {
                close()
            }
            return true
        }
        return false
    }

    protected open fun close() {
        // Making the button unclickable also marks the close as in progress for onBackPressed.
        btn_close.isClickable = false
        module_container_content.isClickable = false
        animateCardClose()
        animateButtonHide()
    }

    /**
     * Called when the container content has been shown
     */
    protected abstract fun onContentReady()

    private fun createScaleAnimation(start: Float, end: Float): ScaleAnimation {
        // Both axes use the same factors around the view's centre, 0.5 of its own size, so the
        // card grows and shrinks in place.
        return ScaleAnimation(
            start, end, start, end,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
    }

    // The card closes over 200 ms and the button over 150 ms, so the button is already gone when
    // dismissFloating runs.
    private fun animateCardClose() {
        val animationSet = AnimationSet(true)
        animationSet.duration = 200L
        animationSet.addAnimation(createScaleAnimation(1f, 0.1f))
        animationSet.addAnimation(AlphaAnimation(1f, 0f))
        animationSet.setAnimationListener(object : SimpleAnimationListener() {
            override  fun onAnimationStart(animation: Animation?) {
                fadeOutBackground()
            }

            override fun onAnimationEnd(animation: Animation?) {
                // The synthetic view can be null if the view was destroyed before the animation
                // ended.
                module_container_content?.visibility = View.GONE
                dismissFloating()
            }
        })
        module_container_content.startAnimation(animationSet)
    }

    private fun animateButtonHide() {
        val animationSet = AnimationSet(true)
        animationSet.duration = 150L
        animationSet.addAnimation(createScaleAnimation(1f, 0.8f))
        animationSet.addAnimation(AlphaAnimation(1f, 0f))
        animationSet.setAnimationListener(object : SimpleAnimationListener() {
            override fun onAnimationEnd(animation: Animation?) {
                btn_close?.visibility = View.GONE
            }
        })
        btn_close.startAnimation(animationSet)
    }

    private fun fadeOutBackground() {
        // mutate gives this view its own drawable state, so the alpha change does not affect other
        // drawables loaded from the same resource.
        val background = module_container.background.mutate()
        module_container.setBackground(background)

        val bgAnimator = ObjectAnimator.ofInt(background, "alpha", 255, 0)
        bgAnimator.duration = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
        bgAnimator.interpolator = DecelerateInterpolator()
        bgAnimator.start()
    }

    private fun fadeInBackground() {
        module_container.visibility = View.VISIBLE
        val background = module_container.background.mutate()
        module_container.setBackground(background)

        val bgAnimator = ObjectAnimator.ofInt(background, "alpha", 0, 255)
        bgAnimator.duration = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
        bgAnimator.interpolator = DecelerateInterpolator()
        bgAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Full opacity is set again on the live background once the animation ends, in
                // case the view's background has changed since then.
                module_container?.background?.setAlpha(255)
            }
        })
        bgAnimator.start()
    }

    companion object
}
