/*
 * Pairs a value with a millisecond timestamp, defaulting to construction time.
 */
package app.bootstrap

class TimestampedValue<T>(val value: T, val timestamp: Long) {
  constructor(value: T) : this(value, System.currentTimeMillis())
}
