/*
 * Steps of the waitlist onboarding; WaitlistState bundles their names under "state".
 */
package app.onboarding

enum class WaitlistStep {
    WAITLIST_INTRODUCTION,
    WAITLIST_OVERVIEW,
    WAITSOFTENER_WAVE
}
