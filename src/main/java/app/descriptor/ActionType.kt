/*
 * Lists action types, each with a scope and an enabled flag; entries default to scope ALL and
 * enabled unless overridden.
 */
package app.descriptor

enum class ActionType(val scope: ActionScope = ActionScope.ALL, private val enabled: Boolean = true) {
    ADD_PRODUCT,
    ADD_PRODUCTS,
    CHANGE_DELIVERYSLOT,
    DISMISS_ONBOARDING,
    EMPTY_CART,
    GENERIC_ACTION(enabled = false),
    OPEN_PRODUCT,
    /**
     * The only entry limited to scope SP.
     */
    RECEIVE_SUGGESTIONS(scope = ActionScope.SP),
    REGISTER_LEAD,
    REMOVE_PRODUCT,
    SET_REMINDER,
    TRACK_CAMPAIGN(enabled = false),
    VIEW_SECTION,
    VIEW_SLOT,
    VIEW_TILE,
    WAYPOINT;

    fun isEnabled() = enabled

    enum class ActionScope {
        SP, ALL
    }
}
