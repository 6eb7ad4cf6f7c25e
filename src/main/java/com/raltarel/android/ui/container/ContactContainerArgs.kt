package com.raltarel.android.ui.container

/**
 * What the contact mini-app shows (its initial props) and the native actions of its three buttons.
 */
data class ContactContainerArgs(
    val title: String,
    val subTitle: String,
    val greetings: String,
    val styledOpeningHours: String?,
    val fullOpeningHours: String?,
    val isWhatsappInstalled: Boolean,
    val firstAction: () -> Unit,
    val secondAction: () -> Unit,
    val thirdAction: () -> Unit
)
