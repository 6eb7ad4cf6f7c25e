/*
 * Enumerates two font styles, BOLD and ITALIC.
 */
package com.raltarel.android.model.decorators

enum class FontStyle {
    BOLD,
    ITALIC
}
