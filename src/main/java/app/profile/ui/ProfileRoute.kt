/*
 * Routes are matched to navigation ids by exact constant name, so renaming a constant changes
 * which ids match.
 */
package app.profile.ui

enum class ProfileRoute {
    BUSINESS_EMPLOYEE_COUNT,
    BUSINESS_NAME,
    BUSINESS_REGISTRATION_NUMBER,
    BUSINESS_SECTOR,
    DELIVERY_DETAILS,
    FAQ,
    HOUSEHOLD,
    ORDERS,
    PAGE,
    PRIVACY_SETTINGS,
    REMINDER,
    WALLET
}
