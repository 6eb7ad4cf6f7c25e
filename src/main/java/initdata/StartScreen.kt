/*
 * Names the StartScreenData variants; their toString values fill the "state" Bundle key.
 */
package initdata

enum class StartScreen {
    START, PHONE_NUMBER,
}
