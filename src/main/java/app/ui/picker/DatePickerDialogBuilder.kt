/*
 * Builds an AlertDialog around an inflated DatePicker layout whose variant depends on the
 * requested mode. The setters only store values. create() sets the date to now if none was given,
 * then builds the dialog with Done and Cancel buttons. It then applies the min/max bounds,
 * optionally hides the day column and initializes the picker with the stored date and listener.
 * When the dialog is shown, both buttons get the theme's button text color on a transparent
 * background.
 */
package app.ui.picker

import com.raltarel.android.R
import kt.ViewIds

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import java.util.Calendar
import kt.LayoutIds
import kt.ThemeAttrs
import su.Contracts.DismissCallback

/**
 * The layout is inflated once, here in init, and every call to create() reuses the same container
 * and picker.
 */
class DatePickerDialogBuilder(private val context: Context, mode: DatePickerMode) {

    private val container: ViewGroup
    private val datePicker: DatePicker

    private var positiveListener: DialogInterface.OnClickListener? = null
    private var negativeListener: DialogInterface.OnClickListener? = null

    private var onDateChangedListener: DatePicker.OnDateChangedListener? = null

    private var minDateMillis: Long? = null
    private var maxDateMillis: Long? = null
    /**
     * Null until setDate is called; create() fills it with the current time.
     */
    private var selectedDate: Calendar? = null
    /**
     * When false, hideDayView hides the picker's day column during create().
     */
    private var showDayOfWeek: Boolean = true

    init {
        val layoutId = when (mode) {
            DatePickerMode.CALENDAR ->
                if (Build.VERSION.SDK_INT <= 22) LayoutIds.datePickerSpinner else LayoutIds.datePickerDefault
            DatePickerMode.SPINNER ->
                LayoutIds.datePickerSpinner
            DatePickerMode.INPUT, DatePickerMode.DEFAULT -> LayoutIds.datePickerDefault
        }

        val inflater = LayoutInflater.from(context)
        // Inflated without a parent, so the view is attached only when create() passes it to
        // setView.
        container = inflater.inflate(layoutId, null) as ViewGroup
        datePicker = container.findViewById(ViewIds.datePickerControl)
    }

    fun setDate(millis: Long): DatePickerDialogBuilder {
        selectedDate = Calendar.getInstance().apply { timeInMillis = millis }
        return this
    }

    fun setShowDayOfWeek(show: Boolean): DatePickerDialogBuilder {
        showDayOfWeek = show
        return this
    }

    private fun hideDayView() {
        if (!showDayOfWeek) {
            // Looks up the platform's own "day" view id from system resources; the safe call skips
            // the step when the picker has no such child.
            val id = Resources.getSystem().getIdentifier("day", "id", "android")
            datePicker.findViewById<ViewGroup>(id)?.visibility = View.GONE
        }
    }

    private fun initDatePicker() {
        // Needs selectedDate to be non-null, which create() ensures beforehand. The listener must
        // be set before create(), because it is read only here.
        datePicker.init(
            selectedDate!!.get(Calendar.YEAR),
            selectedDate!!.get(Calendar.MONTH),
            selectedDate!!.get(Calendar.DAY_OF_MONTH),
            onDateChangedListener
        )
    }

    /**
     * The min is applied first. The max is applied only with no min or when strictly greater: min
     * 1000 with max 1000 or 500 leaves the max unset.
     */
    private fun applyMinMaxDates() {
        minDateMillis?.let { datePicker.minDate = it }
        maxDateMillis?.let {
            if (minDateMillis == null || it > minDateMillis!!) {
                datePicker.maxDate = it
            }
        }
    }

    fun setMaxDate(millis: Long): DatePickerDialogBuilder {
        maxDateMillis = millis
        return this
    }

    fun setMinDate(millis: Long): DatePickerDialogBuilder {
        minDateMillis = millis
        return this
    }

    fun setOnDateChangedListener(listener: DatePicker.OnDateChangedListener): DatePickerDialogBuilder {
        onDateChangedListener = listener
        return this
    }

    fun setNegativeListener(listener: DialogInterface.OnClickListener): DatePickerDialogBuilder {
        negativeListener = listener
        return this
    }

    fun setPositiveListener(listener: DialogInterface.OnClickListener): DatePickerDialogBuilder {
        positiveListener = listener
        return this
    }

    fun setCallback(callback: DismissCallback): DatePickerDialogBuilder {
        // The callback is not kept.
        return this
    }

    /**
     * Returns the raw data of the resolved attribute, which holds the color int when the attribute
     * resolves to a plain color.
     */
    fun resolveThemeColor(context: Context, attr: Int): Int {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(attr, typedValue, true)
        return typedValue.data
    }

    fun create(): Dialog {
        // Without a prior setDate, the picker opens on the current date.
        if (selectedDate == null) selectedDate = Calendar.getInstance()

        val container = this.container
        val dialog = AlertDialog.Builder(context)
            .setView(container)
            .setPositiveButton("Done", positiveListener)
            .setNegativeButton("Cancel", negativeListener)
            .create()

        // These steps run on the already-built dialog's view; initDatePicker relies on
        // selectedDate having been set above.
        applyMinMaxDates()
        hideDayView()
        initDatePicker()

        dialog.setOnDismissListener { }

        // The dialog buttons are only reliably available once it is shown, so tinting waits for
        // the show event; the safe calls cover a missing button.
        dialog.setOnShowListener {
            val color = resolveThemeColor(context, ThemeAttrs.buttonTextColor)

            dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.apply {
                setTextColor(color)
                setBackgroundColor(Color.TRANSPARENT)
            }

            dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.apply {
                setTextColor(color)
                setBackgroundColor(Color.TRANSPARENT)
            }
        }

        return dialog
    }
}
