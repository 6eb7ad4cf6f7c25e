package com.raltarel.android.model

/**
 * Model to handle MGM system messages.
 *
 * @constructor Constructor to initialize message.
 */
data class MgmMessage(
    private val code: String = "",
    /** Message id. */
    val messageId: String = "",
    /** Message text. */
    val message: String = ""
)
