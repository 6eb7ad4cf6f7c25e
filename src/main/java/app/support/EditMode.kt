/*
 * The two edit modes an item can carry in ItemModeRegistry.
 */
package app.support

enum class EditMode {
    QUANTITY,
    REMOVE
}
