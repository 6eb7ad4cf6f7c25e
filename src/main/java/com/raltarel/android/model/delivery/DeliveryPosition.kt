/*
 * Carries a delivery's ETA with its timing values, and supplies a window of ten minutes either
 * side of the ETA when none was given.
 */
package com.raltarel.android.model.delivery

import com.raltarel.android.model.TimeWindow

import org.joda.time.DateTime

data class DeliveryPosition(
        val version: Long,
        val scenarioTs: Long,
        val eta: Long,
        val queryInterval: Long,
        val scenarioInProgress: Boolean?,
        private val etaWindow: TimeWindow?) {


    fun getEtaWindow(): TimeWindow {
        // eta is read as epoch milliseconds, so eta 1,000,000 gives bounds 400,000 and 1,600,000,
        // each as a Joda ISO date-time string.
        return etaWindow ?: TimeWindow(DateTime(eta - 10 * 60 * 1000).toString(),//10 minutes before
                DateTime(eta + 10 * 60 * 1000).toString() //10 minutes after
        )
    }
}
