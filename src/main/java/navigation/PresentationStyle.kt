/*
 * Lists how a screen is shown: two modal forms, stack, root.
 */
package navigation

enum class PresentationStyle {
    MODAL_FULL_SCREEN,
    MODAL_OVER_CONTEXT,
    NAVIGATION_STACK,
    ROOT
}
