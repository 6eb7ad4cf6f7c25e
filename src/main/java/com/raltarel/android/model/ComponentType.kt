/*
 * Enumerates the five component kinds, from titles and images to buttons.
 */
package com.raltarel.android.model

enum class ComponentType {
    TITLE,
    IMAGE,
    PARAGRAPH,
    BUTTON_ROW,
    BUTTON
}
