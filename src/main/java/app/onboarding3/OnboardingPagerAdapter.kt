/*
 * Supplies the four onboarding pages to a ViewPager, building each slide fresh in instantiateItem
 * and removing it in destroyItem. Texts come from string resources, several of them passed through
 * the markdown formatter. The third page's copy depends on the FREE_DELIVERY_COMMUNICATION flag
 * and the order value. setClickListener must be called before pages are built, because slides
 * receive the listener only at creation. The third slide is remembered in activeSlide so
 * setOrderValue can rewrite its subtitle in place; if that slide is not built yet, the value is
 * stored and used when it is.
 */
package app.onboarding3

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.delivery.MarkdownFormatter
import app.features.FeatureFlags
import com.raltarel.android.R


class OnboardingPagerAdapter(
    private val markdownFormatter: MarkdownFormatter,
    private val featureProvider: FeatureFlags
) : PagerAdapter() {

    companion object {
        private const val SLIDE_FIRST = 0
        private const val SLIDE_SECOND = 1
        private const val SLIDE_THIRD = 2
        /**
         * Positions beyond these fall to the fourth slide in instantiateItem and to LastSlide in
         * getSlideTag.
         */
        private const val SLIDE_FOURTH = 3
    }

    /**
     * Kept so that a third slide built later formats its subtitle with the latest value.
     */
    private var orderValue = ""
    /**
     * Set only by createThirdSlide. It keeps pointing at that view after destroyItem removes it,
     * until the page is built again.
     */
    private var activeSlide: OnboardingSlideView? = null
    private var clickListener: View.OnClickListener? = null

    override fun getCount(): Int = 4

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Pages are their own keys, because instantiateItem returns the slide view itself.
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val slide = when (position) {
            SLIDE_FIRST -> createFirstSlide(container)
            SLIDE_SECOND -> createSecondSlide(container)
            SLIDE_THIRD -> createThirdSlide(container)
            else -> createFourthSlide(container)
        }
        // Before setClickListener runs, a null listener is passed through as it is.
        slide.setOnClickListener(clickListener)
        container.addView(slide)
        return slide
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    /**
     * Gives each slide a stable tag. Positions outside 0 to 3 return LastSlide.
     */
    fun getSlideTag(position: Int): String {
        return when (position) {
            SLIDE_FIRST -> "FirstSlide"
            SLIDE_SECOND -> "SecondSlide"
            SLIDE_THIRD -> "ThirdSlide"
            SLIDE_FOURTH -> "FourthSlide"
            else -> "LastSlide"
        }
    }

    fun setOrderValue(orderValue: String) {
        this.orderValue = orderValue
        // Pushes the new value into an already built third slide right away.
        refreshSubtitle(orderValue)
    }

    fun setClickListener(clickListener: View.OnClickListener) {
        this.clickListener = clickListener
    }

    private fun createFirstSlide(parent: ViewGroup): OnboardingSlideView {
        return OnboardingImageView(parent.context).apply {
            tag = getSlideTag(SLIDE_FIRST)
            // On this slide only the title goes through the markdown formatter; the subtitle stays
            // plain.
            bindContent(
                title = markdownFormatter.format(
                    context.getString(R.string.Onboarding_Slide1_Header_Title_COPY)
                ),
                subtitle = context.getString(R.string.Onboarding_Slide1_Header_Subtitle_COPY),
                imageDrawable = 2131231339
            )
        }
    }

    private fun createSecondSlide(parent: ViewGroup): OnboardingSlideView {
        return OnboardingImageView(parent.context).apply {
            tag = getSlideTag(SLIDE_SECOND)
            bindContent(
                title = context.getString(R.string.Onboarding_Slide2_Header_Title_COPY),
                subtitle = markdownFormatter.format(
                    context.getString(R.string.Onboarding_Slide2_Header_Subtitle_COPY)
                ),
                imageDrawable = 2131231340
            )
        }
    }

    private fun createThirdSlide(parent: ViewGroup): OnboardingSlideView {
        // The flag is read when the slide is built and picks between free and paid delivery copy.
        val freeDelivery = featureProvider.isFeatureEnabled("FREE_DELIVERY_COMMUNICATION")
        return OnboardingImageView(parent.context).apply {
            tag = getSlideTag(SLIDE_THIRD)

            val title = context.getString(
                if (freeDelivery) R.string.Onboarding_Slide3FreeDelivery_Header_Title_COPY
                else R.string.Onboarding_Slide3PaidDelivery_Header_Title_COPY
            )

            // The subtitle is a format resource that receives orderValue as its argument and is
            // then formatted as markdown.
            val subtitleMarkdown = context.getString(
                if (freeDelivery) R.string.Onboarding_Slide3FreeDelivery_Header_Subtitle_COPY
                else R.string.Onboarding_Slide3PaidDelivery_Header_Subtitle_COPY,
                orderValue
            )
            bindContent(
                title = title,
                subtitle = markdownFormatter.format(subtitleMarkdown),
                imageDrawable = 2131231341
            )
            // Remembered so refreshSubtitle can update this page when the order value changes.
            activeSlide = this
        }
    }

    private fun createFourthSlide(parent: ViewGroup): OnboardingSlideView {
        // The last page uses the Lottie slide with a store button, which replaces the next image.
        return OnboardingLottieView(parent.context).apply {
            tag = getSlideTag(SLIDE_FOURTH)

            bindContent(
                title = context.getString(R.string.Onboarding_Slide4_Header_Title_COPY),
                subtitle = markdownFormatter.format(
                    context
                        .getString(R.string.Onboarding_Slide4_Header_Subtitle_COPY)
                ),
                lottieFileId = R.raw.onboarding_delivery_map,
                titleIcon = 2131231342,
                buttonText = context.getString(R.string.Onboarding_Slide4_StoreButton_Title_COPY)
            )
        }
    }

    private fun refreshSubtitle(orderValue: String) {
        val freeDelivery = featureProvider.isFeatureEnabled("FREE_DELIVERY_COMMUNICATION")
        // Does nothing if the third slide has not been built. The flag is read again so the copy
        // matches the current setting.
        activeSlide?.apply {
            context ?: return@apply
            val subtitle =
                context.getString(
                    if (freeDelivery) R.string.Onboarding_Slide3FreeDelivery_Header_Subtitle_COPY
                    else R.string.Onboarding_Slide3PaidDelivery_Header_Subtitle_COPY,
                    orderValue
                )
            setSubtitle(markdownFormatter.format(subtitle))
        }
    }
}
