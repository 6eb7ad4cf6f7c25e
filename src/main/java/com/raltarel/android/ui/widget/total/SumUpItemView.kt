/*
 * Builds one row of a checkout summary: a title, a price and, when the bound data has sub-entries,
 * a list of child rows that a tap on the row collapses or opens, with a chevron that rotates.
 * Styling is read from XML attributes in init and written through the property setters onto the
 * inflated child views. setSumUp rebuilds the child list and sets visibility and chevron angle
 * from the expanded flag, which toggleDetails flips on each tap.
 */
package com.raltarel.android.ui.widget.total

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import app.delivery.DisplayUtils
import checkout.summary.SumUpViewData
import com.raltarel.android.R
import com.raltarel.android.ui.widget.price.PriceView
import extensions.inflateView
import io.github.inflationx.calligraphy3.TypefaceUtils

open class SumUpItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Holds only ids that resolved to a view, so a failed lookup is tried again on the next call.
     */
    private val views: MutableMap<Int, View> = mutableMapOf()
    /**
     * In setSumUp, true means the detail list is hidden and the total price shown. toggleDetails
     * inverts it, so a later setSumUp keeps the state the user left.
     */
    private var expanded = true

    // Looks a view up by id once and caches it
    open fun <T : View> findCachedView(id: Int): T {
        var view: View? = views[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null)
                views[id] = view
        }
        return view as T
    }

    /**
     * Property initializers set the backing field without running the setter, so these defaults
     * touch no child view before init inflates the layout. setSumUp writes the title view directly
     * and leaves this field unchanged.
     */
    var text: String = ""
        set(value) {
            field = value
            findCachedView<TextView>(R.id.txt_section_title).text = value
        }

    /**
     * Applied in raw pixels, which matches the pixel size read from the attributes in init.
     */
    var textSize: Float = 0f
        set(value) {
            field = value
            findCachedView<TextView>(R.id.txt_section_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, value)
        }

    var priceTextSize: Float = 0f
        set(value) {
            field = value
            findCachedView<PriceView>(R.id.priceview_section).setTextSize(value)
        }

    var color: Int = 0
        set(value) {
            field = value
            findCachedView<TextView>(R.id.txt_section_title).setTextColor(value)
            findCachedView<PriceView>(R.id.priceview_section).setTextColor(value)
        }

    var value: Int = 0
        set(value) {
            field = value
            findCachedView<PriceView>(R.id.priceview_section).setPrice(value)
        }

   init {
       // Inflation must run first, because the setters called below look up child views that exist
       // only after this layout is added.
       inflateView(R.layout.view_sumup_item, true)
       // The indices 0–4 follow the order of R.styleable.SumUpItemView: size, text, color,
       // price size, font path.
       context.theme.obtainStyledAttributes(attrs, R.styleable.SumUpItemView, defStyleAttr, 0).apply {
           try {
               text = getString(1).orEmpty()
               // The default is 16 dp, converted by DisplayUtils and truncated to whole pixels.
               // The price size below works the same way with 17 dp.
               textSize = getDimensionPixelSize(
                   0,
                   DisplayUtils.dpToPxFloat(16f).toInt()
               ).toFloat()
               priceTextSize = getDimensionPixelSize(
                   3,
                   DisplayUtils.dpToPxFloat(17f).toInt()
               ).toFloat()
               color =
                   getColor(2, ResourcesCompat.getColor(this@SumUpItemView.resources, R.color.black, context.theme))
               val fontPath = getString(4)
               // The font is loaded from assets and applied only to the title. With no path, the
               // layout's typeface stays.
               if (fontPath != null) {
                   val newTypeface = TypefaceUtils.load(this@SumUpItemView.resources.assets, fontPath)
                   findCachedView<TextView>(R.id.txt_section_title).typeface = newTypeface
               }

           } finally {
               recycle()
           }
       }
   }

    /**
     * Each of the two views flips from its own current state, so they stay opposite only if
     * setSumUp left them opposite. The chevron turns 180 degrees more on each tap: 90 becomes 270,
     * then 450.
     */
    private fun toggleDetails(it: View) {
        findCachedView<LinearLayout>(R.id.vg_row_details).visibility =
            if (findCachedView<LinearLayout>(R.id.vg_row_details).visibility == View.VISIBLE) View.GONE else View.VISIBLE
        findCachedView<PriceView>(R.id.priceview_section).visibility =
            if (findCachedView<PriceView>(R.id.priceview_section).visibility == View.VISIBLE) View.GONE else View.VISIBLE
        findCachedView<AppCompatImageView>(R.id.img_chevron).rotation += 180
        expanded = !expanded
    }

    open fun setSumUp(sumUpViewData: SumUpViewData) {
        findCachedView<TextView>(R.id.txt_section_title).text = sumUpViewData.title
        val subs = sumUpViewData.subs
        // Clearing first stops a repeated bind from stacking the old sub-rows under the new ones.
        findCachedView<LinearLayout>(R.id.vg_row_details).removeAllViews()
        if (!subs.isNullOrEmpty()) {
            findCachedView<AppCompatImageView>(R.id.img_chevron).visibility = View.VISIBLE
            findCachedView<PriceView>(R.id.priceview_section).setPrice(sumUpViewData.price)
            findCachedView<PriceView>(R.id.priceview_section).visibility = View.VISIBLE
            subs.forEach {
                val sumUpSubItemView = SumUpSubItemView(context)
                sumUpSubItemView.bindData(it)
                findCachedView<LinearLayout>(R.id.vg_row_details).addView(sumUpSubItemView)
            }
            // The whole row is the tap target. The else branch clears the listener, so a row with
            // no sub-entries can't be toggled.
            setOnClickListener { toggleDetails(it) }
            findCachedView<LinearLayout>(R.id.vg_row_details).visibility = if (expanded) View.GONE else View.VISIBLE
            findCachedView<PriceView>(R.id.priceview_section).visibility = if (expanded) View.VISIBLE else View.GONE
            // Example: expanded true gives 90 degrees with the details hidden. One tap turns this
            // to 270 with expanded false, which is also what this line gives on a rebind.
            findCachedView<AppCompatImageView>(R.id.img_chevron).rotation = if (expanded) 360f - 270 else 360f - 90
        } else {
            findCachedView<AppCompatImageView>(R.id.img_chevron).visibility = View.GONE
            setOnClickListener(null)
            findCachedView<PriceView>(R.id.priceview_section).setPrice(sumUpViewData.price)
            findCachedView<PriceView>(R.id.priceview_section).visibility = View.VISIBLE
        }

        // A null subtitle leaves the subtitle view's text and visibility as they were.
        if (sumUpViewData.subtitle != null) {
            findCachedView<TextView>(R.id.txt_section_subtitle).text = sumUpViewData.subtitle
            findCachedView<TextView>(R.id.txt_section_subtitle).visibility = View.VISIBLE
        }
    }

    private inner class SumUpSubItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : ConstraintLayout(context, attrs, defStyleAttr) {
        /**
         * This is a separate cache because findViewById here searches only this sub-row's own
         * inflated layout.
         */
        private val views: MutableMap<Int, View> = mutableMapOf()


        init {
            inflateView(R.layout.view_sub_sumup_item, true)
        }

        fun <T : View> findCachedView(id: Int): T {
            var view: View? = views[id]
            if (view == null) {
                view = findViewById(id)
                if (view != null)
                    views[id] = view
            }
            return view as T
        }

        fun bindData(sumUpViewData: SumUpViewData) {
            findCachedView<TextView>(R.id.txt_sub_item_title).text = sumUpViewData.title
            findCachedView<PriceView>(R.id.priceview_sub_item).setPrice(sumUpViewData.price)
        }
    }
}
