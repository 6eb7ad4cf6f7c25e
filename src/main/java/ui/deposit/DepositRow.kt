/*
 * Shows one deposit line in a totals section. The row inflates its layout into itself when it is
 * built. `setData` takes a (type, amount) pair, finds three child views through a lazy id cache,
 * sets the title and subtitle text from the type, and passes the amount to a `PriceView`. Views
 * are cached only after their first successful lookup.
 */
package ui.deposit

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.raltarel.android.R
import com.raltarel.android.model.Deposit
import com.raltarel.android.ui.widget.price.PriceView
import extensions.inflateView
import kotlin.Pair

/** Displays a deposit in the totals section. */
class DepositRow(context: Context) : RelativeLayout(context) {
    /**
     * Property initializers and init blocks run in declaration order, so `views` is still unset
     * here. Inflation must not call `findCachedView`.
     */
    init {
        /** Inflate attached to self. */
        inflateLayout()
    }

    /** Cache of views by id, to avoid repeated lookups. */
    val views: MutableMap<Int, View> = LinkedHashMap()

    private fun inflateLayout(
        attrs: AttributeSet? = null,
        defStyleAttr: Int? = null,
        defStyleRes: Int? = null,
    ) {
        // Passing true attaches the inflated layout to this row, so its views become this row's
        // children.
        this.inflateView(R.layout.view_deposit_row, true)
    }

    /**
     * Looks up the id once with `findViewById` and stores the view. Ids that are not found return
     * null and are not stored, so they are looked up again on the next call.
     */
    fun findCachedView(id: Int): View? {
        var view = views[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                views[id] = view
            }
        }
        return view
    }

    /** Shows the title, subtitle and price for the given deposit type and amount. */
    fun setData(data: Pair<Deposit.Type, Int>) {
        (findCachedView(R.id.deposit_title) as TextView).text = titleFor(data.first)
        (findCachedView(R.id.deposit_subtitle) as TextView).text = subtitleFor(data.first)
        (findCachedView(R.id.deposit_price) as PriceView).setPrice(data.second)
    }

    private fun titleFor(type: Deposit.Type): String {
        return when (type) {
            // DEFAULT deposits use the bottle wording, BAG deposits the bag wording, and any other
            // type the generic "other" title.
            Deposit.Type.DEFAULT ->
                context.getString(R.string.Generic_TotalsSection_DepositSection_BottleTitle_COPY)

            Deposit.Type.BAG ->
                context.getString(R.string.Generic_TotalsSection_DepositSection_BagTitle_COPY)

            else -> context.getString(R.string.Generic_TotalsSection_DepositSection_OtherTitle_COPY)
        }
    }

    private fun subtitleFor(type: Deposit.Type): String {
        return when (type) {
            // Picks the DEFAULT and BAG subtitles the same way `titleFor` picks the titles.
            Deposit.Type.DEFAULT ->
                context.getString(R.string.Generic_TotalsSection_DepositSection_BottleSubtitle_COPY)

            Deposit.Type.BAG ->
                context.getString(R.string.Generic_TotalsSection_DepositSection_BagSubtitle_COPY)

            else -> context.getString(R.string.Generic_TotalsSection_DepositSection_OtherTitle_COPY)
        }
    }
}
