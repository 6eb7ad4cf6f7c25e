/*
 * Stores and reloads a time-sync snapshot through a SyncResponseCache, attaching the device clock
 * when it is rebuilt. Each method locks the store.
 */
package app.timesync

import ntp.Clock
import ntp.SyncResponseCache

class DefaultResponseStore(private val syncResponseCache: SyncResponseCache, private val deviceClock: Clock) : ResponseStore {
    override fun save(response: ExtraContextProvider.Snapshot) {
        // The lock keeps get from pairing a timestamp from one save with an offset from another.
        synchronized(this) {
            syncResponseCache.timestamp = response.timestamp
            syncResponseCache.reference = response.reference
            syncResponseCache.offset = response.offset
        }
    }

    override fun clear() {
        synchronized(this) {
            syncResponseCache.clear()
        }
    }

    override fun get(): ExtraContextProvider.Snapshot? {
        synchronized(this) {
            val timestamp = syncResponseCache.timestamp
            val reference = syncResponseCache.reference
            val offset = syncResponseCache.offset

            // A zero reference means no response has been stored.
            return if (reference == 0L) null else ExtraContextProvider.Snapshot(timestamp, reference, offset, deviceClock)
        }
    }
}
