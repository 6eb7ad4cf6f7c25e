/*
 * Selects which picker layout DatePickerDialogBuilder inflates; INPUT and DEFAULT share one.
 */
package app.ui.picker

enum class DatePickerMode {
    CALENDAR,
    SPINNER,
    INPUT,
    DEFAULT
}
