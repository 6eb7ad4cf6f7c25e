/*
 * Wraps a possibly null value in a non-null holder.
 */
package app.delivery

data class OptionalValue<T>(
    val value: T?
)
