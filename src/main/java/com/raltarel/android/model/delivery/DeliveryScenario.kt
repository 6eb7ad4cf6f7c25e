/*
 * Models a delivery route as timestamped positions with driver, vehicle and destination, and finds
 * the position in effect at a given time. After Gson deserialization, the entries are indexed into
 * a sorted map that getEntry queries.
 */
package com.raltarel.android.model.delivery

import com.raltarel.android.model.Address

import io.gsonfire.annotations.PostDeserialize

import java.util.NavigableMap
import java.util.TreeMap

data class DeliveryScenario(
    val version: Long,
    val scenario: List<DeliveryScenarioEntry>,
    val driver: DeliveryDriver?,
    val trailers: List<Vehicle>?,
    val vehicle: Vehicle?,
    val destination: Address?
) {

    /**
     * Stays empty unless the post-deserialize hook runs, so getEntry returns null then.
     */
    private var scenarioEntryByTimeStamp: NavigableMap<Long, DeliveryScenarioEntry> = TreeMap()

    // Builds the timestamp lookup used by getEntry
    @PostDeserialize
    private fun createScenarioMap() {

        val map = TreeMap<Long, DeliveryScenarioEntry>()
        for (entry in scenario) {
            // Entries with the same timestamp overwrite each other; the last wins.
            map[entry.ts] = entry
        }

        scenarioEntryByTimeStamp = map
    }

    fun getEntry(timestamp: Long): DeliveryScenarioEntry? {

        // With entries at 100 and 200, time 150 gives 100, and time 50 falls back to the first,
        // 100.
        return scenarioEntryByTimeStamp.floorEntry(timestamp)?.value ?: scenarioEntryByTimeStamp.firstEntry()?.value

    }
}
