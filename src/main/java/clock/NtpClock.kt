/*
 * Time source that takes the NTP service's snapshot and falls back to the wall clock, with a null
 * second field, when the service has none; elapsed time always comes from the fallback clock.
 */
package clock

import ntp.NtpService
import time.Clock
import time.TimeSnapshot
import time.TimeSource

internal class NtpClock(
    private val ntpService: NtpService,
    private val fallbackClock: Clock
) : TimeSource {

    override fun currentSnapshot() = ntpService.currentSnapshot()
        ?: TimeSnapshot(
            fallbackClock.wallTimeMillis(),
            null
        )

    override fun resync() = ntpService.resync()

    override fun currentTimeMillis() = super.currentTimeMillis()

    override fun elapsedTimeMillis() = fallbackClock.elapsedTimeMillis()

    override fun shutdown() = ntpService.shutdown()
}
