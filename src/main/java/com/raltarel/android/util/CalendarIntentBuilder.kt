package com.raltarel.android.util

import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import app.delivery.AppUtils
import com.raltarel.android.R
import com.raltarel.android.model.slot.DeliverySlot

/**
 * The calendar insert for a delivery slot: the slot's window as a timed event named after the app.
 */
object CalendarIntentBuilder {
    fun createIntent(context: Context, deliverySlot: DeliverySlot): Intent =
        Intent(Intent.ACTION_INSERT).apply {
            type = "vnd.android.cursor.item/event"
            putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, AppUtils.DateUtils2.parseDateTime(deliverySlot.windowStart).millis)
            putExtra(CalendarContract.EXTRA_EVENT_END_TIME, AppUtils.DateUtils2.parseDateTime(deliverySlot.windowEnd).millis)
            putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false)
            putExtra(CalendarContract.Events.TITLE, context.getString(R.string.app_name))
        }
}
