package com.raltarel.android.ui.fragment.delivery.map

import app.analytics2.AnalyticsTracker
import android.os.Bundle
import com.raltarel.android.R
import com.raltarel.android.ui.activity.BaseActivity
import app.delivery.ErrorReporter
import app.delivery.EventContexts
import app.delivery5.DeliveryMapFragment
import app.descriptor.ScreenDescriptor
import app.descriptor.ScreenType
import extensions.commitFragment
import app.instance.InstanceHolder

/**
 * Activity displaying the delivery map of a delivery.
 */
class DeliveryMapActivity : BaseActivity() {

    /** Layout resource identifier. */
    override val layoutResId = R.layout.activity_delivery_map

    /**
     * Configures the toolbar.
     */
    override fun setupToolbar() {
        super.setupToolbar()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override val screenDescriptor: ScreenDescriptor
        get() {
            // Rebuilt from the intent on every read; the delivery context is added only when an ID
            // extra is present.
            val builder = AnalyticsTracker.EventBuilder(ScreenType.ORDER_DELIVERYMAP)
                .putParam("from", intent.getStringExtra(EXTRA_FROM))

            // Add the delivery ID if any
            intent.getStringExtra(EXTRA_DELIVERY_ID)?.let { deliveryId ->
                builder.addListener(EventContexts.deliveryContext(deliveryId))
            }
            return builder.buildScreen()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        InstanceHolder.getInstance()
            .injectDeliveryMapActivity(this)

        // A delivery ID is required to show the map
        var deliveryId = intent.getStringExtra(EXTRA_DELIVERY_ID)
        // A missing extra and an empty string are both rejected: the problem is reported and the
        // activity closes.
        if (deliveryId.isNullOrEmpty()) {
            ErrorReporter.reportException(IllegalStateException("A valid deliveryId must be provided"))
            finish()
            // Returning here keeps the map fragment from being created with an invalid ID.
            return
        }

        // The source may be absent; it is passed on to the fragment as it is.
        val from = intent.getStringExtra(EXTRA_FROM)
        val deliveryFragment =
            DeliveryMapFragment.newInstance(deliveryId, from)

        // Add the fragment
        supportFragmentManager.commitFragment(
            deliveryFragment,
            R.id.fl_map_container,
            "delivery-map-fragment"
        )
    }

    companion object {

        /**
         * Extra data to pass along to identify the id of the delivery.
         */
        const val EXTRA_DELIVERY_ID = "extra_delivery_id"

        /**
         * Extra data to pass along to identify the source of the triggering event.
         */
        const val EXTRA_FROM = "extra_from"
    }
}
