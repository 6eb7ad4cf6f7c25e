/*
 * Wraps a list of Reminder entries as a single value.
 */
package com.raltarel.android.model

data class Reminders(val reminders: List<Reminder>)
