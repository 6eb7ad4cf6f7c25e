package com.raltarel.android.ui.container

/**
 * The confirmation state the feedback mini-app shows, and what its event does.
 */
data class FeedbackConfirmationArgs(
    val state: String,
    val action: () -> Unit
)
