/*
 * Holds the flags that decide what a user must complete before entering the store.
 */
package app.cart4

data class StoreAccess(
    val isFirstTimeUser: Boolean,
    val isPhoneVerificationNeeded: Boolean,
    val isOnWaitList: Boolean,
    val isGdprNeeded: Boolean,
    val isBusinessDataRequired: Boolean,
    val isMissingAccountDetails: Boolean,
    val storeEntryType: StoreEntryType
) {
    /**
     * The waitlist, business-data and missing-details flags do not count toward this value.
     */
    val isActionRequired: Boolean
        get() = isPhoneVerificationNeeded || isGdprNeeded || isFirstTimeUser
}
