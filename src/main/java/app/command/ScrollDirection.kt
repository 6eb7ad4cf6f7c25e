/*
 * Two scroll directions, down and up, with no behavior attached here.
 */
package app.command

enum class ScrollDirection {
    DOWN,
    UP
}
