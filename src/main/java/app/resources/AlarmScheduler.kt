package app.resources

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.raltarel.android.AlarmReceiver
import com.raltarel.android.model.ActiveAlarms
import java.util.Calendar

/**
 * Sets the weekly grocery-reminder alarms: one repeating alarm per selected day, at the chosen
 * time, each firing [AlarmReceiver]. [ActiveAlarms.selectedDays] holds `DayOfWeek.value`s
 * (0 = Monday … 6 = Sunday).
 */
object AlarmScheduler {

    private const val DAYS_IN_WEEK = 7

    /** Replaces the alarms set before with those of [alarms]. */
    fun schedule(alarms: ActiveAlarms, context: Context) {
        cancelAll(context)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarms.selectedDays.distinct().forEach { day ->
            alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                nextTrigger(day, alarms.hourOfDay, alarms.minuteOfHour),
                AlarmManager.INTERVAL_DAY * DAYS_IN_WEEK,
                pendingIntent(context, day)
            )
        }
    }

    /** Cancels the alarm of every day of the week. */
    fun cancelAll(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        for (day in 0 until DAYS_IN_WEEK) {
            val intent = pendingIntent(context, day)
            alarmManager.cancel(intent)
            intent.cancel()
        }
    }

    private fun pendingIntent(context: Context, day: Int): PendingIntent =
        PendingIntent.getBroadcast(
            context,
            day,
            Intent(context, AlarmReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

    /** The first moment from now on that falls on [day] (0 = Monday) at [hour]:[minute]. */
    private fun nextTrigger(day: Int, hour: Int, minute: Int): Long {
        val now = Calendar.getInstance()
        val trigger = (now.clone() as Calendar).apply {
            // Calendar counts Sunday = 1 … Saturday = 7.
            set(Calendar.DAY_OF_WEEK, (day + 1) % DAYS_IN_WEEK + 1)
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        while (!trigger.after(now)) {
            trigger.add(Calendar.DAY_OF_YEAR, DAYS_IN_WEEK)
        }
        while (trigger.timeInMillis - now.timeInMillis > AlarmManager.INTERVAL_DAY * DAYS_IN_WEEK) {
            trigger.add(Calendar.DAY_OF_YEAR, -DAYS_IN_WEEK)
        }
        return trigger.timeInMillis
    }
}
