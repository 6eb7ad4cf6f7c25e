/*
 * Maps each preference kind to its string value; only LIKE exists.
 */
package com.raltarel.android.model.userPreferences

enum class PreferenceType(val value: String) {
    LIKE("LIKE")
}
