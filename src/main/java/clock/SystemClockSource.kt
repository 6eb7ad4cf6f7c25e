/*
 * Clock reading the device's wall time and elapsed realtime since boot.
 */
package clock

import android.os.SystemClock
import time.Clock

internal class SystemClockSource : Clock {

    override fun wallTimeMillis() = System.currentTimeMillis()

    override fun elapsedTimeMillis() = SystemClock.elapsedRealtime()
}
