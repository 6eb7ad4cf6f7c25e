/*
 * States of the entry flow; each entry data object carries one, and its name goes into the Bundle.
 */
package onboarding.flow

enum class EntryState {
    ACCOUNT_ACTIVATION,
    LOGIN,
    REGISTRATION,
    START
}
