/*
 * Shows one delivery parcel as a row. Construction injects the router, date formatter and locale,
 * inflates the row layout into this view, and sets padding and a minimum height. bind fills the
 * count, title, handler logo, status text and formatted timestamp from the parcel. It also
 * installs a click listener that shows the parcel id through the current host, if that host is a
 * BusinessEditView. Child views are looked up once and then served from a cache.
 */
package app.delivery3

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.delivery.DateFormatter
import app.instance.InstanceHolder
import app.support.DeepLinkRouter
import com.raltarel.android.R
import com.raltarel.android.model.parcel.DeliveryParcel
import com.raltarel.android.model.parcel.ParcelStatusType
import profile.editor.BusinessEditView
import java.util.Locale
import javax.inject.Inject

/**
 * View to display delivery parcel details.
 */
class ParcelItemView constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    @Inject
    lateinit var navigationManager: DeepLinkRouter

    @Inject
    lateinit var stringFormatter: DateFormatter

    @Inject
    lateinit var locale: Locale

    init {
        // Injection has to run before bind, which reads the lateinit fields stringFormatter and
        // locale; a click later reads navigationManager.
        InstanceHolder.getInstance().injectParcelItemView(this)

        LayoutInflater.from(context)
                .inflate(R.layout.view_parcel_item, this)

        // Padding on the top, right and bottom
        with(resources.getDimensionPixelSize(R.dimen.cart_item_padding)) {
            // Left padding stays zero; inside with, this is the dimension in pixels, not the view.
            setPadding(0, this, this, this)
        }
        minimumHeight = resources.getDimensionPixelSize(R.dimen.item_row_height)
    }

    /**
     * Misses are not cached, so an id missing from the layout is searched for again on every call.
     */
    fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            } else {
                return null
            }
        }
        return view
    }

    fun bind(parcel: DeliveryParcel) {
        // The listener is replaced on each bind, so a recycled row opens the parcel it currently
        // shows.
        setOnClickListener { openParcelDetail(parcel, it) }

        (findCachedViewById(R.id.parcel_count) as TextView)
                .text = "1"
        (findCachedViewById(R.id.parcel_title) as TextView)
                .text = context.getString(R.string.DeliveryOverview_DeliveryDetail_ParcelCell_Title_COPY, parcel.handlerName)
        (findCachedViewById(R.id.handler_logo) as ImageView)
                .setImageResource(
                        when (parcel.handlerName) {
                            "DHL" -> R.drawable.ic_package5
                            "Zalando" -> R.drawable.ic_package6
                            else -> R.drawable.ic_package5
                        }
                )

        (findCachedViewById(R.id.parcel_status) as TextView)
                .text = when (parcel.currentStatus.status) {
            // Any status not listed here yields null, which leaves the status text empty.
            ParcelStatusType.REGISTERED -> context.getString(R.string.DeliveryOverview_DeliveryDetail_ParcelCell_SignedUpSubtitle_COPY)
            ParcelStatusType.PICKED_UP -> context.getString(R.string.DeliveryOverview_DeliveryDetail_ParcelCell_PickedUpSubtitle_COPY)
            ParcelStatusType.HANDED_OVER -> context.getString(R.string.DeliveryOverview_DeliveryDetail_ParcelCell_HandedOverSubtitle_COPY, parcel.handlerName)
            ParcelStatusType.TRANSFERRED -> context.getString(R.string.DeliveryOverview_DeliveryDetail_ParcelCell_TransferredSubtitle_COPY)
            else -> null
        }
        (findCachedViewById(R.id.parcel_status_timestamp) as TextView)
                .text = stringFormatter.formatIsoDate(parcel.currentStatus.timestamp, context.getString(R.string.Format_parcel_status_timestamp), locale)
    }

    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Null when the router's host is not a BusinessEditView, in which case a click does nothing.
     */
    private val navigator: BusinessEditView?
        get() = navigationManager.getHost() as? BusinessEditView

    private fun openParcelDetail(parcel: DeliveryParcel, anchor: View) {
        navigator?.showMessage(parcel.id)
    }

    companion object;
}
