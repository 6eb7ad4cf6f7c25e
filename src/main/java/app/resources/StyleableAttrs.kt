package app.resources

import com.raltarel.android.R

/**
 * The app's styleables (`R.styleable`) under another name. The arrays are declared in
 * `res/values/models_attrs.xml`; the views read their entries by index in the declared order.
 */
object StyleableAttrs {
    @JvmField val OngoingDeliveryDetailsView: IntArray = R.styleable.OngoingDeliveryDetailsView
    @JvmField val priceView: IntArray = R.styleable.PriceView
    @JvmField val bottomNavigationViewAttrs: IntArray = R.styleable.BottomNavigationViewAttrs
    @JvmField val SearchEditText: IntArray = R.styleable.SearchEditText
    @JvmField val SumUpItemView: IntArray = R.styleable.SumUpItemView
    @JvmField val TotalSectionView: IntArray = R.styleable.TotalSectionView
    @JvmField val receiptSectionAttrs: IntArray = R.styleable.ReceiptSectionView
    @JvmField val ContactButtonsView: IntArray = R.styleable.ContactButtonsView
    @JvmField val DeliverySlotHeaderView: IntArray = R.styleable.DeliverySlotHeaderView
    @JvmField val ratingSmileContainerView: IntArray = R.styleable.RatingSmileContainerView
}
