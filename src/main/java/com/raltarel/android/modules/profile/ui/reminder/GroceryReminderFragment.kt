/*
 * Lets the user pick weekdays and a time for grocery reminders, loads and saves them through
 * ReminderViewModel, and schedules or cancels alarms from the outcome. The constructor runs
 * injection and registers a permission callback, onCreate obtains the view model, and
 * onViewCreated wires the day buttons, time picker, save and turn-off controls and observes four
 * LiveData streams. Selected days live only in each Button's selected state and the time only in
 * the picker button's "HH:MM" text, so both save paths read them back from the views. Saving
 * starts directly when no permission dialog is needed, or later from the permission callback once
 * it reports a grant.
 */
package com.raltarel.android.modules.profile.ui.reminder

import android.app.TimePickerDialog
import android.os.Bundle
import android.text.Spannable
import android.text.format.DateFormat
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.activity.AppBarTitleHeader
import app.dialog.BaseDialog
import app.dialog.ConfirmationDialog
import app.injection2.ToolbarFragment
import app.instance.InstanceHolder
import app.resources.AlarmScheduler
import app.resources.ToolbarListener
import app.support.NotificationPermissionHelper
import com.facebook.react.bridge.UiThreadUtil
import com.google.android.material.appbar.AppBarLayout
import com.raltarel.android.R
import com.raltarel.android.model.ActiveAlarms
import com.raltarel.android.model.DayOfWeek
import profile.editor.PresenterBase
import reminder.ReminderViewModel
import viewmodel.ViewModelFactory
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.LinkedHashMap
import java.util.Locale
import javax.inject.Inject

class GroceryReminderFragment :
    ToolbarFragment<PresenterBase>(),
    View.OnClickListener,
    BaseDialog.IOnDialogClickListener {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var permissionManager: NotificationPermissionHelper

    private lateinit var toolbarListener: ToolbarListener
    private lateinit var viewModel: ReminderViewModel

    override var viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Used both ways: its keys find the day buttons to read selections, and a clicked view's id
     * resolves to its day. mapOf keeps insertion order, so saved days always come out Monday
     * through Sunday.
     */
    private val dayButtonMap =
        mapOf(
            R.id.btn_monday to DayOfWeek.MONDAY,
            R.id.btn_tuesday to DayOfWeek.TUESDAY,
            R.id.btn_wednesday to DayOfWeek.WEDNESDAY,
            R.id.btn_thursday to DayOfWeek.THURSDAY,
            R.id.btn_friday to DayOfWeek.FRIDAY,
            R.id.btn_saturday to DayOfWeek.SATURDAY,
            R.id.btn_sunday to DayOfWeek.SUNDAY,
        )

    /**
     * Runs during construction, before onCreate; injection has to come first because
     * permissionManager is lateinit and used on the next line.
     */
    init {
        InstanceHolder.getInstance().injectGroceryReminderFragment(this)
        // Acts only on a grant; a denial saves nothing and leaves the screen open.
        permissionManager.registerPermissionLauncher(this) { hasPermission ->
            if (hasPermission) {
                UiThreadUtil.runOnUiThread {
                    // Buttons for Monday and Friday selected give [MONDAY, FRIDAY]; the lookup by
                    // button id relies on each key matching its button's id.
                    val daysToSave =
                        dayButtonMap.keys
                            .map { buttonId ->
                                findCachedView(buttonId) as Button
                            }.filter { it.isSelected }
                            .mapNotNull { dayButtonMap[it.id] }
                    // Null when the button text holds no "digits:digits" pair; "07:30" gives (7,
                    // 30).
                    val time = parseTime((findCachedView(R.id.btn_picker) as Button).text.toString())
                    viewModel.saveReminders(daysToSave, time)
                }
            }
        }
    }

    /**
     * A miss falls back to findViewById and caches the hit. With no view, or no match, it returns
     * null without caching, so later calls retry.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = getView()?.findViewById(id) ?: return null
            viewCache[id] = view
        }
        return view
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun getLayoutResId() = R.layout.fragment_grocery_reminder

    override fun getPresenter(): PresenterBase? = navigationManager.getHost()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(ReminderViewModel::class.java)
    }

    /**
     * Reloads on every return to the foreground; the observers set up in onViewCreated then
     * refresh the buttons.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadReminders()
        viewModel.trackScreenView()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_turn_off -> viewModel.disableReminders()
            R.id.btn_picker -> showTimePicker()
            R.id.btn_save -> {
                // Saves right away when no permission dialog had to be shown
                if (permissionManager.requestNotificationPermission(requireContext(), ConfirmationDialog.Factory.newInstance(getString(R.string.Profile_PrivacySettings_PermissionDialog_Title_COPY), getString(R.string.Profile_PrivacySettings_PermissionDialog_Subtitle_COPY), getString(R.string.Profile_PrivacySettings_PermissionDialog_ConfirmButton_COPY), getString(R.string.Profile_PrivacySettings_PermissionDialog_CancelButton_COPY), null), childFragmentManager).not()
                ) {
                    // Same collection as in the permission callback; the two must read the views
                    // the same way.
                    val daysToSave =
                        dayButtonMap.keys
                            .map { buttonId ->
                                findCachedView(buttonId) as Button
                            }.filter { it.isSelected }
                            .mapNotNull { dayButtonMap[it.id] }
                    val time = parseTime((findCachedView(R.id.btn_picker) as Button).text.toString())
                    viewModel.saveReminders(daysToSave, time)
                }
            }
        }
    }

    /**
     * Any dialog dismissal reported here closes the screen through a back press.
     */
    override fun onDismissed(dialog: BaseDialog) {
        closeFragment()
    }

    override fun onDialogButtonClicked(
        dialog: BaseDialog,
        v: View,
    ) {
        // no-op
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = getString(R.string.Profile_PicnicReminder_Header_Title_COPY)
        // Receives app bar offset changes and is given both the header and the fake title views.
        toolbarListener = AppBarTitleHeader(title, findCachedView(R.id.header_title) as TextView, findCachedView(R.id.fake_title) as TextView)
        (findCachedView(R.id.app_bar) as AppBarLayout).addOnOffsetChangedListener(toolbarListener)

        // Day labels follow the device's default locale.
        val locale = Locale.getDefault()
        val symbols = DateFormatSymbols(locale)

        (findCachedView(R.id.btn_picker) as Button).setOnClickListener(this)
        (findCachedView(R.id.btn_save) as FrameLayout).setOnClickListener(this)

        // The Calendar constants index DateFormatSymbols.weekdays, whose entries run from index 1
        // for Sunday to 7 for Saturday.
        setupDayButton(symbols, findCachedView(R.id.btn_monday) as Button, Calendar.MONDAY)
        setupDayButton(symbols, findCachedView(R.id.btn_tuesday) as Button, Calendar.TUESDAY)
        setupDayButton(symbols, findCachedView(R.id.btn_wednesday) as Button, Calendar.WEDNESDAY)
        setupDayButton(symbols, findCachedView(R.id.btn_thursday) as Button, Calendar.THURSDAY)
        setupDayButton(symbols, findCachedView(R.id.btn_friday) as Button, Calendar.FRIDAY)
        setupDayButton(symbols, findCachedView(R.id.btn_saturday) as Button, Calendar.SATURDAY)
        setupDayButton(symbols, findCachedView(R.id.btn_sunday) as Button, Calendar.SUNDAY)

        val turnOffTextView = findCachedView(R.id.tv_turn_off) as TextView
        turnOffTextView.setOnClickListener(this)
        val turnOffText = getString(R.string.Profile_PicnicReminder_TurnOffButton_Title_COPY)
        // The underline spans the whole text, from index 0 to its length.
        val turnOffSpannable =
            Spannable.Factory.getInstance().newSpannable(turnOffText).apply {
                setSpan(
                    UnderlineSpan(),
                    0,
                    turnOffText.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
        (findCachedView(R.id.tv_turn_off) as TextView).text = turnOffSpannable

        viewModel.getDaysLiveData().observe(
            viewLifecycleOwner,
            Observer {
                // Every day is cleared first and only the days in the list are selected. The
                // turn-off link is shown only while at least one day is saved.
                dayButtonMap.values.forEach { dayOfWeek -> setDaySelected(dayOfWeek, false) }
                it.forEach { dayOfWeek ->
                    setDaySelected(dayOfWeek, true)
                }
                val shouldShowTurnOff = it.isEmpty().not()
                (findCachedView(R.id.tv_turn_off) as TextView).visibility = if (shouldShowTurnOff) View.VISIBLE else View.GONE
            },
        )

        // Overwrites the picker text, which is the value later parsed for saving.
        viewModel.getTimeLiveData().observe(
            viewLifecycleOwner,
            Observer {
                (findCachedView(R.id.btn_picker) as Button).text = formatTime(it)
            },
        )

        viewModel.getActiveAlarmsLiveData().observe(viewLifecycleOwner, Observer { onActiveAlarmsChanged(it) })

        // Any emission closes the screen; the value itself is ignored.
        viewModel.getSavedLiveData().observe(
            viewLifecycleOwner,
            Observer {
                closeFragment()
            },
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private fun setupDayButton(
        symbols: DateFormatSymbols,
        button: Button,
        calendarDay: Int,
    ) {
        // Only the first letter of the full weekday name is shown, uppercased. In English, Tuesday
        // and Thursday both show "T".
        button.text = symbols.weekdays[calendarDay][0].toString().capitalize()
        button.setOnClickListener { v -> onDayButtonClicked(v) }
    }

    private fun onDayButtonClicked(v: View) {
        // Toggles the current state. An id missing from the map yields a null day, which
        // setDaySelected ignores.
        setDaySelected(dayButtonMap[v.id], !v.isSelected)
    }

    private fun setDaySelected(
        day: DayOfWeek?,
        selected: Boolean,
    ) {
        // A null day falls to the else branch and changes nothing.
        when (day) {
            DayOfWeek.MONDAY -> (findCachedView(R.id.btn_monday) as Button).isSelected = selected
            DayOfWeek.TUESDAY -> (findCachedView(R.id.btn_tuesday) as Button).isSelected = selected
            DayOfWeek.WEDNESDAY -> (findCachedView(R.id.btn_wednesday) as Button).isSelected = selected
            DayOfWeek.THURSDAY -> (findCachedView(R.id.btn_thursday) as Button).isSelected = selected
            DayOfWeek.FRIDAY -> (findCachedView(R.id.btn_friday) as Button).isSelected = selected
            DayOfWeek.SATURDAY -> (findCachedView(R.id.btn_saturday) as Button).isSelected = selected
            DayOfWeek.SUNDAY -> (findCachedView(R.id.btn_sunday) as Button).isSelected = selected
            else -> {
            }
        }
    }

    private fun showTimePicker() {
        val savedTime = parseTime((findCachedView(R.id.btn_picker) as Button).text.toString())
        // Falls back to 00:00 when the button text does not parse.
        val (initialHour, initialMinute) = savedTime ?: (0 to 0)

        // Only the button text changes here; nothing is saved until Save is pressed. The dialog
        // follows the device's 24-hour setting, but the button text is always zero-padded 24-hour.
        TimePickerDialog(
            context,
            { _, h, m ->
                (findCachedView(R.id.btn_picker) as Button).text = formatTime(h to m)
            },
            initialHour,
            initialMinute,
            DateFormat.is24HourFormat(context),
        ).show()
    }

    /**
     * (9, 5) becomes "09:05".
     */
    private fun formatTime(it: Pair<Int, Int>) = "%02d:%02d".format(it.first, it.second)

    /**
     * Takes the first "digits:digits" match anywhere in the text: "09:05" gives (9, 5), and no
     * match gives null.
     */
    private fun parseTime(text: String) =
        Regex("(\\d+):(\\d+)").find(text)?.let {
            it.groupValues[1].toInt() to it.groupValues[2].toInt()
        }

    private fun onActiveAlarmsChanged(activeAlarms: ActiveAlarms?) {
        // Does nothing while the fragment has no context.
        context?.let {
            // A null value cancels every alarm and closes the screen; otherwise the alarms are
            // scheduled and the success dialog is shown.
            if (activeAlarms == null) {
                AlarmScheduler.cancelAll(it)
                closeFragment()
            } else {
                AlarmScheduler.schedule(activeAlarms, it)
                showSuccessDialog()
            }
        }
    }

    private fun closeFragment() {
        activity?.onBackPressed()
    }

    /**
     * Has only a dismiss button and no cancel button. If the dialog reports its dismissal through
     * onDismissed, the screen closes.
     */
    private fun showSuccessDialog() {
        ConfirmationDialog.Factory
            .newInstance(
                getString(R.string.Profile_PicnicReminder_Dialog_Title_COPY),
                getString(R.string.Profile_PicnicReminder_Dialog_Subtitle_COPY),
                getString(R.string.Profile_PicnicReminder_SuccessDialog_DismissButton_COPY),
                null,
                null,
            ).show(childFragmentManager, "grocery_reminder_success")
    }
}
