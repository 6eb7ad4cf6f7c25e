/*
 * Holds a start and an end value; nothing here checks their order.
 */
package app.delivery2

internal class IntSpan(val start: Int, val end: Int)
