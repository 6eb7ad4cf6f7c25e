/*
 * Edits a weekly reminder as a set of selected weekdays plus a time of day. The selection lives in
 * the day buttons' selected state and the time in the picker button's text, and save reads both
 * back. The view model pushes days, time, alarms and a close event through observers registered in
 * onViewCreated, and onResume refreshes it so those observers repaint the screen. A non-null
 * alarms value is scheduled and a success dialog is shown, after which dismissal navigates back; a
 * null value cancels the alarms and navigates back at once.
 */
package com.raltarel.android.ui.feature.profile.reminder

import android.app.TimePickerDialog
import android.os.Bundle
import android.text.Spannable
import android.text.Spanned
import android.text.format.DateFormat
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.TimePicker
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.appbar.AppBarLayout
import com.raltarel.android.AlarmScheduler
import com.raltarel.android.R
import com.raltarel.android.ToolbarListener
import com.raltarel.android.configuration.AppConfiguration
import com.raltarel.android.model.ActiveAlarms
import com.raltarel.android.model.DayOfWeek
import com.raltarel.android.navigation.screens.BadQualityScreen
import com.raltarel.android.ui.activity.ToolbarTitleListener
import com.raltarel.android.ui.dialog.BaseDialog
import com.raltarel.android.ui.dialog.ConfirmationDialog
import com.raltarel.android.ui.fragment.BaseNavigationFragment
import com.raltarel.android.viewmodel.ViewModelFactory
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

class GroceryReminderFragment : BaseNavigationFragment<BadQualityScreen>(), View.OnClickListener, BaseDialog.IOnDialogClickListener {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private lateinit var viewModel: GroceryReminderViewModel
    private lateinit var toolbarListener: ToolbarListener

    /**
     * Shared by the day-button click handler, the days observer (which clears every value) and
     * save, so adding a day button means adding it here too.
     */
    private val dayByButtonId = mapOf(
        R.id.btn_monday to DayOfWeek.MONDAY,
        R.id.btn_tuesday to DayOfWeek.TUESDAY,
        R.id.btn_wednesday to DayOfWeek.WEDNESDAY,
        R.id.btn_thursday to DayOfWeek.THURSDAY,
        R.id.btn_friday to DayOfWeek.FRIDAY,
        R.id.btn_saturday to DayOfWeek.SATURDAY,
        R.id.btn_sunday to DayOfWeek.SUNDAY
    )

    override fun getLayoutResId(): Int {
        return R.layout.fragment_grocery_reminder
    }

    override fun getNavigationModel(): BadQualityScreen? {
        // The safe cast yields null when the current screen is of another type, instead of
        // throwing.
        return getNavigationState().getScreen() as? BadQualityScreen
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must come first because viewModelFactory is lateinit and reading it earlier
        // throws.
        AppConfiguration.AppComponent.get().inject(this)
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(GroceryReminderViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbarListener = ToolbarTitleListener(
            toolbarTitle = getString(R.string.Profile_PicnicReminder_Header_Title_COPY),
            headerTitle = requireView().findViewById(R.id.header_title),
            fakeToolbarTitle = requireView().findViewById(R.id.fake_title)
        )
        requireView().findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(toolbarListener)

        val locale = Locale.getDefault()
        val symbols = DateFormatSymbols(locale)
        requireView().findViewById<Button>(R.id.btn_picker).apply {
            setOnClickListener(this@GroceryReminderFragment)
        }
        requireView().findViewById<FrameLayout>(R.id.btn_save).apply {
            setOnClickListener(this@GroceryReminderFragment)
        }

        setupDayButton(symbols, requireView().findViewById<Button>(R.id.btn_monday), Calendar.MONDAY)
        setupDayButton(symbols, requireView().findViewById<Button>(R.id.btn_tuesday), Calendar.TUESDAY)
        setupDayButton(symbols, requireView().findViewById<Button>(R.id.btn_wednesday), Calendar.WEDNESDAY)
        setupDayButton(symbols, requireView().findViewById<Button>(R.id.btn_thursday), Calendar.THURSDAY)
        setupDayButton(symbols, requireView().findViewById<Button>(R.id.btn_friday), Calendar.FRIDAY)
        setupDayButton(symbols, requireView().findViewById<Button>(R.id.btn_saturday), Calendar.SATURDAY)
        setupDayButton(symbols, requireView().findViewById<Button>(R.id.btn_sunday), Calendar.SUNDAY)

        requireView().findViewById<TextView>(R.id.tv_turn_off).apply {
            setOnClickListener(this@GroceryReminderFragment)

            val turnOffText = getString(R.string.Profile_PicnicReminder_TurnOffButton_Title_COPY)
            // The underline covers the whole label, from 0 to its length.
            text = Spannable.Factory.getInstance().newSpannable(turnOffText).apply {
                setSpan(UnderlineSpan(), 0, turnOffText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        // This clears every day button first and then selects only the days from each update.
        viewModel.days.observe(viewLifecycleOwner, Observer { days ->
            dayByButtonId.values.forEach { setDayButtonSelected(it, false) }
            for (dayOfWeek in days) {
                setDayButtonSelected(dayOfWeek, true)
            }
            // The turn-off link is only offered while at least one day is active.
            requireView().findViewById<TextView>(R.id.tv_turn_off).visibility = if (days.isEmpty()) View.GONE else View.VISIBLE
        })

        viewModel.time.observe(viewLifecycleOwner, Observer { time ->
            requireView().findViewById<Button>(R.id.btn_picker).apply {
                text = formatTime(time)
            }
        })

        // Whether each alarms value is scheduled or cancelled is decided in setAndroidAlarm.
        viewModel.alarms.observe(viewLifecycleOwner, Observer(::setAndroidAlarm))
        viewModel.closeEvent.observe(viewLifecycleOwner, Observer { navigateBack() })
    }

    override fun onResume() {
        super.onResume()

        // Observers were attached in onViewCreated, so the values produced by this refresh repaint
        // the day buttons and the time.
        viewModel.refresh()
        viewModel.trackScreen()
    }

    private fun showTimePicker() {

        // The button text is the only store of the chosen time; if it holds no "digits:digits"
        // pair, the dialog opens at 00:00.
        val (hourOfDay, minute) = parseTime(requireView().findViewById<Button>(R.id.btn_picker).text.toString())
            ?: Pair(0, 0)

        TimePickerDialog(context, object : TimePickerDialog.OnTimeSetListener {
            // Only the button text changes here; nothing reaches the view model until save runs.
            override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
                requireView().findViewById<Button>(R.id.btn_picker).apply {
                    text = formatTime(Pair(hourOfDay, minute))
                }
            }
        }, hourOfDay, minute, DateFormat.is24HourFormat(context)).show()
    }

    /**
     * Day buttons have their own lambdas from setupDayButton, so only the picker, save and
     * turn-off views arrive here.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_picker -> {
                showTimePicker()
            }
            R.id.btn_save -> {
                save()
            }
            R.id.tv_turn_off -> {
                viewModel.turnOffReminders()
            }
        }
    }

    /**
     * A null day, such as a failed lookup in dayByButtonId, falls into else and changes nothing.
     */
    private fun setDayButtonSelected(dayOfWeek: DayOfWeek?, isSelected: Boolean) {
        when (dayOfWeek) {
            DayOfWeek.MONDAY -> { requireView().findViewById<Button>(R.id.btn_monday).isSelected = isSelected }
            DayOfWeek.TUESDAY -> { requireView().findViewById<Button>(R.id.btn_tuesday).isSelected = isSelected }
            DayOfWeek.WEDNESDAY -> { requireView().findViewById<Button>(R.id.btn_wednesday).isSelected = isSelected }
            DayOfWeek.THURSDAY -> { requireView().findViewById<Button>(R.id.btn_thursday).isSelected = isSelected }
            DayOfWeek.FRIDAY -> { requireView().findViewById<Button>(R.id.btn_friday).isSelected = isSelected }
            DayOfWeek.SATURDAY -> { requireView().findViewById<Button>(R.id.btn_saturday).isSelected = isSelected }
            DayOfWeek.SUNDAY -> { requireView().findViewById<Button>(R.id.btn_sunday).isSelected = isSelected }
            else -> Unit
        }
    }

    private fun setAndroidAlarm(alarms: ActiveAlarms?) {
        // Returns without scheduling, cancelling or navigating if the fragment is no longer
        // attached.
        val applicationContext = context ?: return

        if (alarms == null) {
            AlarmScheduler.cancelAlarms(applicationContext)
            navigateBack()
        } else {
            AlarmScheduler.scheduleAlarms(alarms, applicationContext)
            showSuccessDialog()
        }
    }

    private fun showSuccessDialog() {
        val title = getString(R.string.Profile_PicnicReminder_Dialog_Title_COPY)
        val subtitle = getString(R.string.Profile_PicnicReminder_Dialog_Subtitle_COPY)
        val successDialog = ConfirmationDialog.Factory.newInstance(
            title,
            subtitle,
            getString(R.string.Profile_PicnicReminder_SuccessDialog_DismissButton_COPY),
            null,
            null
        )
        // Back navigation after success waits for onDialogDismissed.
        successDialog.show(childFragmentManager, "grocery_reminder_success")
    }

    private fun navigateBack() {
        // Does nothing when the fragment has no activity.
        activity?.onBackPressed()
    }

    /**
     * Clicks inside the dialog are ignored; only its dismissal leads anywhere.
     */
    override fun onDialogClicked(dialog: BaseDialog, clickedView: View) {
        // Do nothing
    }

    override fun onDialogDismissed(dialog: BaseDialog?) {
        navigateBack()
    }

    /**
     * DateFormatSymbols.weekdays is indexed by the Calendar day constants, so Calendar.MONDAY
     * reads the locale's name for Monday, and the label is its first letter, for example "M". In
     * English, Tuesday and Thursday both show "T".
     */
    private fun setupDayButton(dateFormatSymbols: DateFormatSymbols, textView: Button, dayOfWeekIndex: Int) {
        textView.text = dateFormatSymbols.weekdays[dayOfWeekIndex][0].toString().capitalize()
        // Each click flips the button's own selected state; the change stays local until save.
        textView.setOnClickListener { view ->
            val dayOfWeek = dayByButtonId[view.id]
            setDayButtonSelected(dayOfWeek, !view.isSelected)
        }
    }

    private fun save() {
        val buttons = arrayOf(
            requireView().findViewById<Button>(R.id.btn_monday),
            requireView().findViewById<Button>(R.id.btn_tuesday),
            requireView().findViewById<Button>(R.id.btn_wednesday),
            requireView().findViewById<Button>(R.id.btn_thursday),
            requireView().findViewById<Button>(R.id.btn_friday),
            requireView().findViewById<Button>(R.id.btn_saturday),
            requireView().findViewById<Button>(R.id.btn_sunday)
        )

        // The array order makes the list Monday first. For example, with Friday and Monday
        // selected the result is [MONDAY, FRIDAY], and with nothing selected it is empty.
        val days = buttons
            .filter { it.isSelected }
            .mapNotNull { dayByButtonId[it.id] }

        // Null when the picker text has no "digits:digits" pair, and that null is passed on as is.
        val time = parseTime(requireView().findViewById<Button>(R.id.btn_picker).text.toString())

        viewModel.saveReminder(days, time)
    }

    private fun formatTime(time: Pair<Int, Int>): String {
        // Pads both fields to two digits, for example (9, 5) becomes "09:05", which parseTime
        // reads back as (9, 5).
        return String.format("%02d:%02d", time.first, time.second)
    }

    private fun parseTime(text: String): Pair<Int, Int>? {
        // Takes the first match anywhere in the text, so "07:30" gives 7 and 30, and text without
        // a colon between digits gives null.
        val result = Regex("(\\d+):(\\d+)").find(text)

        return result?.let {
            val (hours, minutes) = it.destructured
            Pair(hours.toInt(), minutes.toInt())
        }
    }
}
