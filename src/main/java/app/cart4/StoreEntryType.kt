/*
 * Names how the user reached the store; REGISTRATION can force phone verification.
 */
package app.cart4

enum class StoreEntryType {
    ACCOUNT_ACTIVATION,
    LOGIN,
    REGISTRATION,
    STARTUP
}
