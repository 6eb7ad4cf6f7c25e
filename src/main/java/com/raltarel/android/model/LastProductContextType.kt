/*
 * Kinds of last-product context: a recipe, or UNSUPPORTED.
 */
package com.raltarel.android.model

enum class LastProductContextType {
    RECIPE,
    UNSUPPORTED
}
