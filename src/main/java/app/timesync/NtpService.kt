/*
 * Exposes a time snapshot plus operations to reset and shut down.
 */
package app.timesync

import ntp.TimeSnapshot

interface NtpService {
    val clock: TimeSnapshot
    fun reset()
    fun shutdown()
}
