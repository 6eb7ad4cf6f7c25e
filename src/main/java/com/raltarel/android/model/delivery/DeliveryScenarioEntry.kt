/*
 * One route point: latitude and longitude keyed by its timestamp in DeliveryScenario.
 */
package com.raltarel.android.model.delivery

data class DeliveryScenarioEntry(val ts: Long, val lat: Double, val lng: Double)
