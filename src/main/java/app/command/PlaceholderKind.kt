/*
 * Placeholder styles; PageInitData parcels them by name and restores them with valueOf.
 */
package app.command

enum class PlaceholderKind {
    CIRCLES_PLACEHOLDER
}
