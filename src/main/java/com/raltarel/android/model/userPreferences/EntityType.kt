/*
 * Maps each entity kind to its string value; only RECIPE exists.
 */
package com.raltarel.android.model.userPreferences

enum class EntityType(val value: String) {
    RECIPE("RECIPE")
}
