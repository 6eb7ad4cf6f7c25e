/*
 * Loads the user's reminder days and time into LiveData, and saves edits through
 * ReminderRepository only when they differ from the last loaded or saved values. loadReminders
 * fills the days and time, falling back to an empty set and (20, 0) when nothing is returned or an
 * error occurs. syncReminders compares against those same LiveData values, so loading should
 * happen first. A successful save updates days and time and emits ActiveAlarms once. An unchanged
 * save only calls clearValue on savedLiveData.
 */
package reminder

import account.ReminderRepository
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics2.AnalyticsTracker
import app.analytics2.AnalyticsTracker.EventBuilder
import app.descriptor.ActionType
import app.descriptor.ScreenType
import com.raltarel.android.model.ActiveAlarms
import com.raltarel.android.model.DayOfWeek
import com.raltarel.android.model.Reminder
import viewmodel.RxViewModel
import viewmodel.SchedulerProvider
import viewmodel.SingleLiveEvent
import java.util.Locale

class ReminderViewModel(
    private val analyticsHelper: AnalyticsTracker,
    private val reminderControl: ReminderRepository,
    schedulerProvider: SchedulerProvider
) : RxViewModel(schedulerProvider) {

    private val daysLiveData = MutableLiveData<Set<DayOfWeek>>()
    /**
     * Holds (hour, minute).
     */
    private val timeLiveData = MutableLiveData<Pair<Int, Int>>()
    /**
     * Receives null when the saved reminders have no days or no time.
     */
    private val alarmsLiveData = SingleLiveEvent<ActiveAlarms>()
    private val savedLiveData = SingleLiveEvent<Any>()

    fun getActiveAlarmsLiveData(): LiveData<ActiveAlarms> {
        return alarmsLiveData
    }

    fun getDaysLiveData(): LiveData<Set<DayOfWeek>> {
        return daysLiveData
    }

    fun getTimeLiveData(): LiveData<Pair<Int, Int>> {
        return timeLiveData
    }

    fun getSavedLiveData(): LiveData<Any> {
        return savedLiveData
    }

    fun loadReminders() {
        // Reminders with a null dayOfWeek are dropped and duplicate days collapse into the set.
        // The time is read from the first reminder only.
        subscribeMaybe(reminderControl.reminders, { reminders ->
            val days = reminders.mapNotNull { reminder -> reminder.dayOfWeek }.toSet()
            daysLiveData.setValue(days)

            // timeOfDay needs at least two entries, read as hour then minute. For example, [7, 30]
            // gives (7, 30), while [7] or a null list falls back to (20, 0).
            val time = reminders.firstOrNull()?.timeOfDay?.let { if (it.size >= 2) Pair(it[0], it[1]) else null }
            if (time != null) {
                timeLiveData.setValue(time)
            } else {
                timeLiveData.setValue(Pair(20 /* default hour */, 0 /* default min */))
            }
        }, { onNoResults() }, { onNoResults() })
    }

    private fun onNoResults() {
        daysLiveData.setValue(emptySet())
        timeLiveData.setValue(Pair(20, 0))
    }

    fun saveReminders(days: List<DayOfWeek>, time: Pair<Int, Int>?) {
        syncReminders(days, time)
    }

    fun disableReminders() {
        syncReminders(emptyList(), null)
    }

    fun trackScreenView() {
        analyticsHelper.trackScreen(buildReminderContext())
    }

    private fun buildReminderContext() = EventBuilder(ScreenType.REMINDER).buildScreen()

    private fun syncReminders(days: List<DayOfWeek>, time: Pair<Int, Int>?) {
        // A null time yields no reminders whatever the days. Otherwise each day gets one Reminder
        // with [hour, minute]; for example, two days at (8, 15) give two reminders with [8, 15].
        val reminders = time?.let { t ->
            days.map { day -> Reminder(day, t.toList()) }
        } ?: emptyList()
        // The old days come from a Set turned into a list, so comparing them with days depends on
        // order, and the same days in another order count as a change.
        val oldDays = (daysLiveData.value ?: emptySet()).toList()
        val oldTime = timeLiveData.value
        // Nothing changed: only signal that saving is done
        if (oldDays == days && oldTime == time) {
            savedLiveData.clearValue()
        } else {
            // Analytics are sent before the update result is known, so the action is tracked even
            // if saving fails.
            logReminderSave(days, time)
            // Success stores the saved days and time, so later comparisons use the saved values.
            // Failures emit nothing.
            subscribeCompletable(reminderControl.updateReminders(reminders), {
                val activeAlarms = if (days.isEmpty() || time == null) null else
                    ActiveAlarms(days.map { day -> day.value }, time.first, time.second)
                daysLiveData.setValue(days.toSet())
                // A null time leaves the previous time in timeLiveData, so later comparisons still
                // see that older time.
                if (time != null) {
                    timeLiveData.setValue(time)
                }
                alarmsLiveData.setValue(activeAlarms)
            }, NoOpErrorHandler)
        }
    }

    private fun logReminderSave(days: List<DayOfWeek>, time: Pair<Int, Int>?) {
        // A null time is logged as 20:00; (9, 5) logs "09:05". Each day's toString is lowercased
        // and then capitalized, so MONDAY becomes Monday.
        val (hours, minutes) = time ?: Pair(20, 0)
        val reminderAction = EventBuilder(ActionType.SET_REMINDER)
                .setScreenDescriptor(buildReminderContext())
                .putParam("name", "reminder", true)
                .putParam("time", String.format("%02d:%02d", hours, minutes))
                .putParam("dates", days.map { day -> day.toString().lowercase(Locale.ENGLISH).replaceFirstChar { it.titlecase(Locale.ENGLISH) } })
                .build()
        analyticsHelper.trackAction(reminderAction)
    }
}
