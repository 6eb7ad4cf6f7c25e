package com.raltarel.android.util

import com.raltarel.android.model.targeted.content.Content
import com.raltarel.android.model.targeted.content.DisplayPosition

/**
 * Keeps the targeted content meant for one display position; content that names no position is
 * kept too.
 */
class DisplayPositionFilter(private val position: DisplayPosition) : (Content) -> Boolean {
    override fun invoke(content: Content): Boolean =
        content.displayPosition == null || content.displayPosition == position
}
