/*
 * Builds the animated onboarding slide: a Lottie animation with a title, subtitle, optional icon
 * and a next button or image. bindContent loads the animation and the texts. applyScrollOffset,
 * called on each scroll step through the base class, starts playback once the page is centred and
 * fades and shifts the parts while it moves. Child views are looked up through findCachedView,
 * which keeps a view in viewCache after the first successful search.
 */
package app.onboarding3

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import com.airbnb.lottie.LottieAnimationView
import com.raltarel.android.R
import java.util.LinkedHashMap
import kotlin.math.abs

class OnboardingLottieView constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) :
    OnboardingSlideView(context, attrs, defStyle) {

    /**
     * Maps view ids to child views already found. Ids with no matching view are not stored and are
     * searched again on every call.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    init {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context) {
        LayoutInflater.from(context)
            .inflate(R.layout.view_onboarding_lottie_animation, this, true)
        isFillViewport = true
    }

    // Looks up a child view by id, remembering found views
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int): T {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        // The cast is unchecked, so a wrong T only fails where the result is used.
        return view as T
    }

    override fun applyScrollOffset(offset: Float) {
        val normalizedOffset = abs(offset)

            // Playback starts only at exactly zero offset, the centred position. Each time the
            // page settles there, playAnimation is called again.
            if (offset == 0f) {
                findCachedView<LottieAnimationView>(R.id.slide_animation).playAnimation()
            }

            if (normalizedOffset < 1) {
                visibility = View.VISIBLE
                // The whole view and the animation both get alpha 1 - |offset|. Because child
                // alpha compounds with the parent's, at offset 0.25 the animation shows at about
                // 0.56.
                alpha = 1 - normalizedOffset
                findCachedView<LottieAnimationView>(R.id.slide_animation).alpha = 1 - normalizedOffset
                // Title and subtitle move by the view height times the offset, with the title
                // going 2.5 times farther. At offset 0.2 and a height of 1000 px, the title shifts
                // 250 px and the subtitle 100 px.
                findCachedView<TextView>(R.id.slide_title).translationX = height * offset / 0.8f
                findCachedView<TextView>(R.id.slide_subtitle).translationX = height * offset / 2f
                // The next controls fade three times faster and are gone from about a third of a
                // page onward.
                findCachedView<ImageView>(R.id.bottom_img_next).alpha = 1 - normalizedOffset * 3
                findCachedView<Button>(R.id.bottom_btn_next).alpha = 1 - normalizedOffset * 3
            } else {
                visibility = View.INVISIBLE
            }
            translationX = -offset * width
        }

    override fun setSubtitle(subtitle: CharSequence) {
        findCachedView<TextView>(R.id.slide_subtitle).text = subtitle
    }


    fun bindContent(
        title: CharSequence,
        subtitle: CharSequence?,
        @RawRes lottieFileId: Int,
        @DrawableRes titleIcon: Int?,
        buttonText: String?
    ) {
        findCachedView<TextView>(R.id.slide_title).text = title
        // Unlike the image slide, a null subtitle here clears the text.
        findCachedView<TextView>(R.id.slide_subtitle).text = subtitle
        findCachedView<LottieAnimationView>(R.id.slide_animation).apply {
            // Images referenced by the animation are resolved from the images/ folder under
            // assets.
            setImageAssetsFolder("images/")
            setAnimation(lottieFileId)
        }
        titleIcon?.let { findCachedView<ImageView>(R.id.slide_image).setImageResource(it) }
        // Here buttonText is a plain string. A null value keeps the layout's default next
        // controls.
        buttonText?.let {
            findCachedView<ImageView>(R.id.bottom_img_next).visibility = View.INVISIBLE
            findCachedView<Button>(R.id.bottom_btn_next).visibility = View.VISIBLE
            findCachedView<Button>(R.id.bottom_btn_next).text = buttonText
        }
    }

    override fun setOnClickListener(l: OnClickListener?) {
        findCachedView<ImageView>(R.id.bottom_img_next).setOnClickListener(l)
        findCachedView<Button>(R.id.bottom_btn_next).setOnClickListener(l)
    }
}
