/*
 * Defines a source of the current time as a Long value.
 */
package app.delivery

interface Clock {
    fun currentTime(): Long
}
