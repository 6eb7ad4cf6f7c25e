package app.bootstrap

import com.raltarel.android.model.bootstrap.BootstrapResponse
import org.joda.time.DateTime

class BootstrapCache {

  companion object

  private var cachedResponse: TimestampedValue<BootstrapResponse>? = null

  val response: BootstrapResponse?
    @Synchronized get() = cachedResponse?.value

  // Refresh when nothing is cached, or when the cached response predates today's 04:00
  // and the given time is past it.
  fun needsRefresh(currentTime: DateTime): Boolean {
    // The deadline is 04:00 on the device clock's current date in the default zone, not on
    // currentTime's date.
    val todaysUpdateDeadline = DateTime.now().withTime(4, 0, 0, 0)
    val lastUpdateTimestamp = cachedResponse?.timestamp
    // Cached at 03:30 and checked at 04:10 the same day gives true. Cached at 04:30 gives false
    // until after the next 04:00.
    return lastUpdateTimestamp == null ||
        (DateTime(lastUpdateTimestamp).isBefore(todaysUpdateDeadline) &&
            currentTime.isAfter(todaysUpdateDeadline))
  }

  @Synchronized
  fun store(bootstrapResponse: BootstrapResponse) {
    cachedResponse = TimestampedValue(bootstrapResponse)
  }
}
