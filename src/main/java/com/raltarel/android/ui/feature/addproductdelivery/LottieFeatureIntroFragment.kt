/*
 * Shows a full-screen Lottie intro whose animation resource, loop count, image assets folder and
 * background color all come from the fragment arguments. When the view is created, the animation
 * is configured and the root background and status bar are tinted. The continue button is then
 * faded in after a delay, and tapping it forwards to the view model's onContinue. A screen view is
 * tracked on every resume, but only when the arguments carry a screen id.
 */
package com.raltarel.android.ui.feature.addproductdelivery

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.raltarel.android.R
import app.instance.InstanceHolder
import javax.inject.Inject
import com.raltarel.android.ui.fragment.ViewModelBaseFragment
import app.analytics2.AnalyticsTracker
import extensions.setStatusBarColorRes

private const val EXTRA_ANIMATION_RESOURCE_ID = "extra_animation_id"
private const val EXTRA_ANIMATION_LOOP_COUNT = "extra_animation_loop_count"
private const val EXTRA_IMAGE_ASSESTS_FOLDER = "extra_image_assests_folder"
private const val EXTRA_BACKGROUND_COLOR = "extra_background_color"
/**
 * The button starts fading in at 1700 ms and is fully opaque 2000 ms after the view is created.
 */
private const val INTRO_ALPHA_ANIMATION_DURATION = 300L
private const val INTRO_ALPHA_ANIMATION_START_DELAY = 1700L
private const val EXTRA_SCREEN_VIEW_ID = "extra_screen_view_id"

class LottieFeatureIntroFragment : ViewModelBaseFragment<IntroViewModel>() {

    @Inject lateinit var analyticsHelper: AnalyticsTracker

    init {
        // Injecting in the initializer sets analyticsHelper before any lifecycle callback runs, so
        // trackScreenView in onResume can use it.
        InstanceHolder.getInstance().inject(this)
    }

    override fun getLayoutResId(): Int = R.layout.fragment_lottie_feature_intro

    /**
     * The safe cast yields null when the holder's view model is of another type, and the continue
     * tap then does nothing.
     */
    fun getIntroViewModel(): IntroViewModel? = viewModelHolder.viewModel as? IntroViewModel

    override fun onResume() {
        super.onResume()
        trackScreenView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setStatusBarColorRes(R.color.green_3)
        // With no arguments the count falls back to 0, and Bundle.getInt also returns 0 for a
        // missing key, so the animation plays once without repeating.
        requireView().findViewById<LottieAnimationView>(R.id.lottieAnimation).setRepeatCount(arguments?.getInt(EXTRA_ANIMATION_LOOP_COUNT) ?: 0)
        requireView().findViewById<LottieAnimationView>(R.id.lottieAnimation).setImageAssetsFolder(arguments?.getString(EXTRA_IMAGE_ASSESTS_FOLDER))
        requireView().findViewById<LottieAnimationView>(R.id.lottieAnimation).setAnimation(arguments?.getInt(EXTRA_ANIMATION_RESOURCE_ID) ?: 0)
        arguments?.run {
            val backgroundColorResource = getInt(EXTRA_BACKGROUND_COLOR)
            requireView().findViewById<ConstraintLayout>(R.id.rootLayout).setBackgroundResource(backgroundColorResource)
            activity?.setStatusBarColorRes(backgroundColorResource)
        }

        requireView().findViewById<RelativeLayout>(R.id.continueButton).apply {
            setOnClickListener { getIntroViewModel()?.onContinue() }
            alpha = 0F
            animate()
                .alpha(1F)
                .setDuration(INTRO_ALPHA_ANIMATION_DURATION)
                .setStartDelay(INTRO_ALPHA_ANIMATION_START_DELAY)
                .start()
        }
    }

    private fun trackScreenView() {
        arguments?.getSerializable(EXTRA_SCREEN_VIEW_ID)?.let {
            val screenView = AnalyticsTracker.EventBuilder(it).buildScreen()
            analyticsHelper.trackScreen(screenView)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
