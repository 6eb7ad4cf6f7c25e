package com.raltarel.android.model

/**
 * Collection of 'Topics' users can 'consent' for.
 */
object ConsentTopic {
    /**
     * Each topic's value is the same text as its constant name.
     */
    const val MISC_READ_ADVERTISING_ID = "MISC_READ_ADVERTISING_ID"

    const val MISC_COMMERCIAL_ADS = "MISC_COMMERCIAL_ADS"
}
