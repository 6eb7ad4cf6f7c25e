package com.raltarel.android.model

/** Enumeration holding all possible feedback confirmation states. */
enum class FeedbackConfirmationState {
    /** Failed feedback. */
    FAILED,

    /** User gave negative feedback asking for replacement. */
    FREE_IN_BASKET,

    /** User gave positive feedback. */
    HAPPY,

    /** User gave negative feedback asking for refund. */
    REFUND,

    /** User gave negative feedback but only reported the problem. */
    REPORT
}
