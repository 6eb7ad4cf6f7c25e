/*
 * Contract for turning one event into another of the same type.
 */
package app.events2

interface EventMapper<T> {
    fun map(event: T): T
}
