package com.raltarel.android.model.wrapper

/**
 * Transitions that can be used to shift from one fragment to another.
 */
enum class TransitionAnimation {
    /**
     * Adding a constant breaks exhaustive when expressions over this enum until they handle it.
     */
    NONE,
    SLIDE_SIDES
}
