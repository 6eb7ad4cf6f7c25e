/*
 * Read-only attached and active flags that most view contracts in this package inherit.
 */
package profile.editor

interface PresenterBase {
    val isAttached: Boolean

    val isActive: Boolean
}
