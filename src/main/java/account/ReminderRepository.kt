package account

import android.content.SharedPreferences
import api.RemindersApi
import app.exceptions.ExceptionHandler
import com.raltarel.android.model.ActiveAlarms
import com.raltarel.android.model.DayOfWeek
import com.raltarel.android.model.Reminder
import com.raltarel.android.model.Reminders
import dk.e_2
import io.reactivex.rxjava3.core.b_2
import io.reactivex.rxjava3.core.h_2

class ReminderRepository(
    private val exceptionHandler: ExceptionHandler,
    private val sharedPreferences: SharedPreferences,
    private val gson: e_2,
) {

    companion object {
        internal const val PREFS_ACTIVE_ALARMS = "PREFS_ACTIVE_ALARMS"
    }

    private val reminderService: RemindersApi
        get() = ServiceRegistry.getReminderService()

    private val activeAlarms: ActiveAlarms?
        get() = sharedPreferences.getString(PREFS_ACTIVE_ALARMS, "")
            ?.takeIf { it.isNotEmpty() }
            ?.let { gson.o(it, ActiveAlarms::class.java) }

    fun applyActiveAlarms(): b_2 {
        // Without stored alarms, the reminder service is not called.
        val activeAlarms = activeAlarms ?: return b_2.f()

        val newReminders = activeAlarms.selectedDays.map {
            Reminder(
                DayOfWeek.values()[it],
                mutableListOf(activeAlarms.hourOfDay, activeAlarms.minuteOfHour)
            )
        }
        return updateReminders(newReminders)
            .i { clearActiveAlarms() }
    }

    private fun clearActiveAlarms() {
        with(sharedPreferences.edit()) {
            remove(PREFS_ACTIVE_ALARMS)
            apply()
        }
    }

    val reminders: h_2<List<Reminder>>
        get() {
            return reminderService.reminders
                .e(RemindersToList)
                .d { exceptionHandler.handle(it) }
        }

    fun updateReminders(reminders: List<Reminder>): b_2 {
        return reminderService.updateReminders(reminders)
            .j { exceptionHandler.handle(it) }
    }

    internal object RemindersToList : Function1<Reminders, List<Reminder>> {
        override fun invoke(reminders: Reminders) = reminders.reminders
    }
}
