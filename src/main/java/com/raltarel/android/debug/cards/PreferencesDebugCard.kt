package com.raltarel.android.debug.cards

import android.content.SharedPreferences
import com.raltarel.android.debug.DebugCard

/** Every stored preference, by key. */
class PreferencesDebugCard(private val prefs: SharedPreferences) : DebugCard {
    override val title = "Preferences"

    override fun rows() = prefs.all.toSortedMap().map { (key, value) -> key to value?.toString() }
}
