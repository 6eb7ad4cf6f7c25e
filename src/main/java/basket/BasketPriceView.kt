/*
 * Red pill badge that shows the basket total. It stays hidden until the price is positive, the
 * view is not selected and canBeDisplayed is true. Each change to price, selection or
 * canBeDisplayed goes through updateVisibility, which scales and fades the badge in or out.
 * onMeasure tells the listener once the view has a non-zero size.
 */
package basket

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.RelativeLayout
import androidx.core.content.res.ResourcesCompat
import app.animation.SimpleAnimationListener
import app.delivery.DisplayUtils
import com.raltarel.android.R
import com.raltarel.android.ui.widget.price.PriceView

class BasketPriceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : PriceView(context, attrs, defStyle) {
    /**
     * Called on every onMeasure that yields a non-zero size, so it can fire many times.
     */
    var listener: OnMeasuredListener? = null
    /**
     * Setting false only blocks showing: a badge that is already visible stays, because the hide
     * branch does not read this flag.
     */
    var canBeDisplayed = true
        set(value) {
            field = value
            updateVisibility()
        }

    init {
        setTextColor(ResourcesCompat.getColor(resources, R.color.white, context.theme))
        background = context.getDrawable(R.drawable.background_basket_price_pill_red)
        amountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f)
        amountView.setTypeface(amountView.typeface, Typeface.BOLD)
        dotView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f)
        dotView.setTypeface(dotView.typeface, Typeface.BOLD)
        // Dot margin is zeroed and the params are reassigned so the layout applies the change.
        var rp = dotView.layoutParams as RelativeLayout.LayoutParams
        rp.leftMargin = 0
        dotView.layoutParams = rp
        centsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0f)
        centsView.setTypeface(centsView.typeface, Typeface.BOLD)
        rp = centsView.layoutParams as RelativeLayout.LayoutParams
        rp.topMargin = DisplayUtils.dpToPxFloat(1f).toInt()
        centsView.layoutParams = rp

        // Starts GONE so the first positive price goes through the fade-in branch.
        visibility = View.GONE
    }

    /**
     * PriceView keeps its price private, so the shown amount is kept here too for shouldShow.
     */
    private var basketPrice = 0

    fun setBasketPrice(price: Int) {
        // Stored before updateVisibility, because shouldShow reads this copy.
        basketPrice = price
        setPrice(price)
        updateVisibility()
    }

    private fun shouldShow(): Boolean {
        // For example, a price of 0, or a selected tab, hides the badge.
        return !isSelected && basketPrice > 0
    }

    private fun createPriceAnimation(startScale: Float, endScale: Float, startAlpha: Float, endAlpha: Float): AnimationSet {
        val set = AnimationSet(true)
        val scaleAnimation =
            ScaleAnimation(startScale, endScale, startScale, endScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        val alphaAnimation = AlphaAnimation(startAlpha, endAlpha)
        set.addAnimation(scaleAnimation)
        set.addAnimation(alphaAnimation)
        set.duration = 300
        return set
    }

    private fun updateVisibility() {
        // For example, price 250, not selected and GONE: the view becomes VISIBLE and scales 0.5
        // to 1 while fading 0 to 1 over 300 ms.
        if (shouldShow() && visibility != View.VISIBLE && canBeDisplayed) {
            visibility = View.VISIBLE
            startAnimation(createPriceAnimation(0.5f, 1.0f, 0.0f, 1.0f))
        } else if (!shouldShow() && visibility == View.VISIBLE) {
            // The view stays VISIBLE during the fade-out and only turns GONE in onAnimationEnd.
            val toAnimation = createPriceAnimation(1.0f, 0.5f, 1.0f, 0.0f)
            toAnimation.setAnimationListener(object : SimpleAnimationListener() {
                override fun onAnimationEnd(anim: Animation?) {
                    visibility = View.GONE
                }
            })
            startAnimation(toAnimation)
        } else {
            // State already matches. Any running animation loses its listener before cancel, so a
            // pending fade-out cannot set GONE after the price turns positive again.
            val animation = animation
            if (animation != null) {
                animation.setAnimationListener(null)
                animation.cancel()
                clearAnimation()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (measuredWidth != 0 && measuredHeight != 0 && listener != null) {
            listener!!.onMeasured()
        }
    }

    override fun setSelected(selected: Boolean) {
        // Selection feeds shouldShow, so the badge is re-evaluated on each selection change.
        super.setSelected(selected)
        updateVisibility()
    }
}
