/*
 * Converts a pending alarm selection, stored as JSON in SharedPreferences, into reminders and
 * sends them to the reminder service. It also reads reminders back as a list. Service errors go to
 * the exception handler and still propagate.
 */
package account

import android.content.SharedPreferences
import api.RemindersApi
import app.exceptions.ExceptionHandler
import com.raltarel.android.model.ActiveAlarms
import com.raltarel.android.model.DayOfWeek
import com.raltarel.android.model.Reminder
import com.raltarel.android.model.Reminders
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe

class ReminderRepository(
    private val exceptionHandler: ExceptionHandler,
    private val sharedPreferences: SharedPreferences,
    private val gson: Gson,
) {

    companion object {
        internal const val PREFS_ACTIVE_ALARMS = "PREFS_ACTIVE_ALARMS"
    }

    private val reminderService: RemindersApi
        get() = ServiceRegistry.reminderService

    /**
     * Both an empty value and a missing value give null, so gson only parses a non-empty string.
     * The preferences are read again on every access.
     */
    private val activeAlarms: ActiveAlarms?
        get() = sharedPreferences.getString(PREFS_ACTIVE_ALARMS, "")
            ?.takeIf { it.isNotEmpty() }
            ?.let { gson.fromJson(it, ActiveAlarms::class.java) }

    fun applyActiveAlarms(): Completable {
        val activeAlarms = activeAlarms ?: return Completable.complete()

        // Each selected day index picks a DayOfWeek by position, and every reminder shares one
        // [hour, minute] list. For example, days [0, 2] at 7:30 give two reminders, each with [7,
        // 30].
        val newReminders = activeAlarms.selectedDays.map {
            Reminder(
                DayOfWeek.values()[it],
                mutableListOf(activeAlarms.hourOfDay, activeAlarms.minuteOfHour)
            )
        }
        // The stored selection is removed only after the update completes, so a failed update
        // leaves it in SharedPreferences.
        return updateReminders(newReminders)
            .doOnComplete { clearActiveAlarms() }
    }

    private fun clearActiveAlarms() {
        with(sharedPreferences.edit()) {
            remove(PREFS_ACTIVE_ALARMS)
            apply()
        }
    }

    /**
     * The service answers once, so the reminders come as a single (possibly empty) list.
     */
    val reminders: Maybe<List<Reminder>>
        get() {
            return reminderService.getReminders()
                .map(RemindersToList::invoke)
                .doOnError { exceptionHandler.handle(it) }
                .firstElement()
        }

    fun updateReminders(reminders: List<Reminder>): Completable {
        return reminderService.updateReminders(reminders)
            .doOnError { exceptionHandler.handle(it) }
    }

    internal object RemindersToList : Function1<Reminders, List<Reminder>> {
        override fun invoke(reminders: Reminders) = reminders.reminders
    }
}
