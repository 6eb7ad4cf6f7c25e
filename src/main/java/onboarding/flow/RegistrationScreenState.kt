/*
 * Screens the registration entry can open; the names are sent as strings in the Bundle.
 */
package onboarding.flow

enum class RegistrationScreenState {
    START,
    BUSINESS_REGISTRATION,
}
