/*
 * Builds an onboarding slide from an inflated image layout and moves its parts as the pager
 * scrolls. bindContent fills the title, subtitle, image and optional button. The page transformer
 * then drives applyScrollOffset through the base class on each scroll step. Every child lookup
 * goes through findCachedView, which keeps a view in viewCache after the first successful search.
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
import com.raltarel.android.R
import java.util.LinkedHashMap

class OnboardingImageView constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : OnboardingSlideView(context, attrs, defStyle) {

    /**
     * Maps view ids to child views already found. Only non-null results are stored, so an id
     * missing from the layout is searched again on every call.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_onboarding_image, this, true)
        // Stretches the scroll content to fill the viewport when the content is shorter than the
        // slide.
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
        // The cast is unchecked, so a T that does not match the real view type only fails where
        // the caller uses the result.
        return view as T
    }

    override fun applyScrollOffset(offset: Float) {
        // Text moves by offset times the view width. For example, offset 0.5 on a 1080 px wide
        // page shifts the title and subtitle by 540 px.
        findCachedView<TextView>(R.id.slide_title).translationX = offset * width
        findCachedView<TextView>(R.id.slide_subtitle).translationX = offset * width
        // Fades out the next icon and button on scroll
        findCachedView<ImageView>(R.id.bottom_img_next).alpha = 1 - Math.abs(offset) * 3
        // The factor of three makes the next controls fade faster than the image. At offset 0.2
        // their alpha is 0.4, and it reaches zero from a third of a page onward.
        findCachedView<Button>(R.id.bottom_btn_next).alpha = 1 - Math.abs(offset) * 3
        if (Math.abs(offset) < 1) {
            visibility = View.VISIBLE
            // The image fades linearly and is fully transparent one whole page away.
            findCachedView<ImageView>(R.id.slide_image).alpha = 1 - Math.abs(offset)
        } else {
            visibility = View.INVISIBLE
        }
        translationX = -offset * width
        visibility = if (Math.abs(offset) < 1) View.VISIBLE else View.INVISIBLE
    }

    override fun setSubtitle(subtitle: CharSequence) {
        findCachedView<TextView>(R.id.slide_subtitle).text = subtitle
    }

    fun bindContent(
        title: CharSequence,
        subtitle: CharSequence?,
        @DrawableRes imageDrawable: Int,
        buttonText: Int? = null
    ) {
        findCachedView<TextView>(R.id.slide_title).text = title
        // A null subtitle leaves whatever text the layout or an earlier call already set.
        subtitle?.let { findCachedView<TextView>(R.id.slide_subtitle).text = it }
        findCachedView<ImageView>(R.id.slide_image).setImageResource(imageDrawable)
        // Passing button text swaps the next image for a visible button. Without it, both keep
        // their layout visibility.
        buttonText?.let {
            findCachedView<Button>(R.id.bottom_btn_next).visibility = View.VISIBLE
            findCachedView<ImageView>(R.id.bottom_img_next).visibility = View.INVISIBLE
            // buttonText is a string resource id here, so setText(Int) resolves it.
            findCachedView<Button>(R.id.bottom_btn_next).setText(it)
        }
    }

    override fun setOnClickListener(l: OnClickListener?) {
        // The slide view itself gets no listener. The listener goes to both next controls, so
        // whichever one is visible triggers it.
        findCachedView<ImageView>(R.id.bottom_img_next).setOnClickListener(l)
        findCachedView<Button>(R.id.bottom_btn_next).setOnClickListener(l)
    }
}
