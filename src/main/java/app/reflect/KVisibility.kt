/*
 * The four visibility levels KCallable.visibility can report; that property may also be null.
 */
package app.reflect

enum class KVisibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE
}
