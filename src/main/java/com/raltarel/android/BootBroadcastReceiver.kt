package com.raltarel.android

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.instance.InstanceHolder
import app.resources.AlarmScheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import com.raltarel.android.model.ActiveAlarms
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.kotlin.subscribeBy

// Reschedules the reminder alarms after the device has rebooted.
class BootBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or action compares unequal, so only a boot-completed broadcast
        // reschedules.
        if (intent?.action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            InstanceHolder.getInstance().provideDatabase()
                .reminders
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy({ }) {
                    // Days are deduplicated, so each day gets one alarm id even if several
                    // reminders share it.
                    val dayOfWeekDistinct = it.mapNotNull { reminder -> reminder.dayOfWeek }.toSet()
                    val numDayOfWeekDistinct = dayOfWeekDistinct.map { it.value }
                    // All reminders share one time (one a day, saved together): the first one's is
                    // read. No reminder gives an empty list, so no alarm is scheduled.
                    val timeOfDay = it.firstOrNull()?.timeOfDay ?: emptyList()
                    // The time needs at least two entries, the hour first and then the minute.
                    if (numDayOfWeekDistinct.isNotEmpty() && timeOfDay.size >= 2 && context != null) {
                        @Suppress("NAME_SHADOWING")
                        val activeAlarms = ActiveAlarms(
                            selectedDays = numDayOfWeekDistinct,
                            hourOfDay = timeOfDay[0].toInt(),
                            minuteOfHour = timeOfDay[1].toInt()
                        )
                        AlarmScheduler.schedule(activeAlarms, context)
                    }
                }
        }
    }
}
