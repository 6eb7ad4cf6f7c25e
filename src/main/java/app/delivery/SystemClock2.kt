/*
 * Supplies Clock time from System.currentTimeMillis, in milliseconds since the epoch.
 */
package app.delivery

class SystemClock2 : Clock {
    override fun currentTime(): Long = System.currentTimeMillis()
}
