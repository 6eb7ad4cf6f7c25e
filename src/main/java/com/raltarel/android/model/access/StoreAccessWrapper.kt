package com.raltarel.android.model.access

/**
 * Wrapper for the current user's store access state.
 */
class StoreAccessWrapper @JvmOverloads constructor(
    val isAccessAllowed: Boolean = false,
    val isOnWaitList: Boolean = false,
    val isFirstTimeUser: Boolean = false,
    val phoneNeedsVerification: Boolean? = null
)
