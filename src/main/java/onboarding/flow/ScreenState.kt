/*
 * Screens a login route can open; the chosen name goes into the Bundle's state entry.
 */
package onboarding.flow

enum class ScreenState {
    RESET_PHONE_NUMBER,
    START,
    TWO_FACTOR_AUTHENTICATION,
    UPDATE_PASSWORD
}
