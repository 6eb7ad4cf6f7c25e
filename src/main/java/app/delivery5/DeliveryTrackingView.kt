/*
 * Declares the screen operations the tracking presenter calls on the main thread. These cover the
 * ETA, the driver and vehicle details, the route entries and the current marker, the final entry
 * and load errors.
 */
package app.delivery5

import com.raltarel.android.model.TimeWindow
import com.raltarel.android.model.delivery.DeliveryDriver
import com.raltarel.android.model.delivery.DeliveryScenario
import com.raltarel.android.model.delivery.DeliveryScenarioEntry
import com.raltarel.android.model.delivery.Vehicle

interface DeliveryTrackingView {
    /**
     * eta is the value paired with the AFTER_THRESHOLD status.
     */
    fun showEtaMinutes(eta: Long, driverName: String)
    fun showEtaWindow(etaWindow: TimeWindow, driverName: String)
    fun showCloseBy()
    fun showArrived(driverName: String)
    fun showDriver(driver: DeliveryDriver?)
    fun showCurrentEntry(entry: DeliveryScenarioEntry)
    fun showLastEntry(entry: DeliveryScenarioEntry)
    /**
     * Receives the bearing from the current entry to the next one, not a distance.
     */
    fun showDistance(newBearing: Float)
    fun clearRoute()
    fun showEntries(subList: List<DeliveryScenarioEntry>)
    fun showVehicleInfo(vehicle: Vehicle?, attachedVehicles: List<Vehicle>?, currentEntry: DeliveryScenarioEntry)
    fun showScenarioDetails(scenario: DeliveryScenario)
    fun showScenarioInfo(scenario: DeliveryScenario)
    fun showLoadError()
}
