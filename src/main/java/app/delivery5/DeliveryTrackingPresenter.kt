/*
 * Loads a delivery's scenario, which is an ordered list of route entries, then polls positions and
 * drives a DeliveryTrackingView on the main thread. Each position is matched to a scenario entry
 * by its scenarioTs. The first match draws the vehicle and the remaining route, and later matches
 * replay the entries between the previous and the new entry. A position carrying a higher version
 * than the loaded scenario cancels both streams and reloads. Once the last entry is reached, the
 * next position shows the final state, disposes all subscriptions and evicts the cached delivery.
 */
package app.delivery5

import account.DeliveryRepository
import app.analytics2.AnalyticsTracker
import app.analytics2.AnalyticsTracker.EventBuilder
import app.delivery.EtaTextFormatter
import app.delivery.EventContexts
import app.descriptor.ScreenType
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiFunction
import app.presenter.WeakViewPresenter
import com.google.android.gms.maps.model.LatLng
import com.raltarel.android.model.EtaStatus
import com.raltarel.android.model.delivery.DeliveryPosition
import com.raltarel.android.model.delivery.DeliveryScenario
import com.raltarel.android.model.delivery.DeliveryScenarioEntry
import com.raltarel.android.model.delivery.Vehicle
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.kotlin.toObservable
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

class DeliveryTrackingPresenter(
    val deliveryId: String,
    private val deliveryControl: DeliveryRepository,
    private val analyticsHelper: AnalyticsTracker
) : WeakViewPresenter<DeliveryTrackingView>() {

    /**
     * Set only through setScenario after a load succeeds; while it is null, most handlers return
     * early.
     */
    private var scenario: DeliveryScenario? = null
    /**
     * Stays true once the vehicle is drawn and is not reset on reload, so a reloaded scenario
     * keeps the first vehicle drawing.
     */
    private var vehicleShown: Boolean = false
    /**
     * Set when the last entry is matched; checked at the top of onPosition, so tracking ends on
     * the position after that one.
     */
    private var arrived: Boolean = false
    /**
     * Start point of the next segment replay; assigned only after updateEntry has used the
     * previous value.
     */
    private var currentEntry: DeliveryScenarioEntry? = null
    private var positionDisposable: Disposable? = null
    private var segmentDisposable: Disposable? = null
    /**
     * True until a position matches an entry; while true, positions redraw the whole route instead
     * of animating.
     */
    private var initialLoad: Boolean = true

    /**
     * Falls back to 1 before any scenario is loaded, so the first load with minVersion 1 passes
     * false to getScenario.
     */
    private val currentVersion: Long
        get() = scenario?.version ?: 1L

    private fun updateEta(position: DeliveryPosition) {
        val scenario = scenario ?: return

        // Gives a status plus a value; the value is used as the minutes for AFTER_THRESHOLD, and a
        // missing driver name becomes an empty string.
        val eta = EtaTextFormatter.etaStatusFor(position.eta)
        when (eta.first) {
            EtaStatus.AFTER_THRESHOLD -> view?.showEtaMinutes(eta.second, scenario.driver?.name
                ?: "")
            EtaStatus.BEFORE_THRESHOLD -> view?.showEtaWindow(position.getEtaWindow(), scenario.driver?.name
                ?: "")
            EtaStatus.CLOSE_BY -> view?.showCloseBy()
            EtaStatus.ETA_ARRIVED -> view?.showArrived(scenario.driver?.name ?: "")
        }
    }

    /**
     * Assumes a non-empty entry list, since last() throws on an empty one. Shows the vehicle at
     * the final entry, or just moves the marker there.
     */
    private fun showScenario() {
        val scenario = scenario ?: return

        if (!vehicleShown) {
            showVehicle(scenario.vehicle, scenario.trailers, scenario.scenario.last())
        } else {
            view?.showCurrentEntry(scenario.scenario.last())
        }
        view?.clearRoute()
    }

    private fun onPosition(position: DeliveryPosition) {
        val scenario = scenario ?: return

        if (arrived) {
            showScenario()
            // Disposes the inherited container, which holds the position poll and any segment
            // replay, so no further positions arrive.
            disposables.dispose()
            deliveryControl.evictDelivery(deliveryId)
            return
        } else if (position.version > currentVersion) {
            // A newer scenario version exists: reload it
            positionDisposable?.dispose()
            // Both streams are cancelled before reloading, so stale positions cannot animate
            // against the scenario being replaced.
            segmentDisposable?.dispose()
            loadScenario(deliveryId, position.version)
            return
        }
        val view = view ?: return

        // A position that matches no entry is ignored and leaves initialLoad unchanged.
        val entry = scenario.getEntry(position.scenarioTs) ?: return

        updateEntry(scenario, position)

        currentEntry = entry

        if (entry == scenario.scenario.last()) {
            arrived = true
            view.showLastEntry(scenario.scenario.last())
        }

        // Cleared only after a matched position, so the next update animates from currentEntry.
        initialLoad = false

        updateEta(position)
    }

    /**
     * Draws the static details and the cached position, if there is one, before polling starts, so
     * the route shows before the first poll returns. The poll ends on its first error and shows
     * the load error.
     */
    private fun subscribePositions() {
        scenario?.let {
            view?.showDriver(it.driver)
            view?.showScenarioDetails(it)
            view?.showScenarioInfo(it)

            val position = deliveryControl.getCachedPosition(deliveryId)
            position?.let { pos ->
                updateEntry(it, pos)
            }
        }

        positionDisposable = deliveryControl.getRecurringPosition(deliveryId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = {
                Timber.e(it, "Error fetching position for " + deliveryId)
                showLoadError()
            }, onNext = {
                onPosition(it)
            })
            .addTo(disposables)

    }

    /**
     * Draws the vehicle on first use, then either draws the whole remaining route or animates
     * toward the entry over the poll interval.
     */
    private fun updateEntry(scenario: DeliveryScenario, position: DeliveryPosition) {
        val entry = scenario.getEntry(position.scenarioTs)

        if (entry != null) {
            if (!vehicleShown) {
                showVehicle(scenario.vehicle, scenario.trailers, entry)
            }
            if (initialLoad) {
                view?.showCurrentEntry(entry)
                showRemainingEntries(entry)
            } else {
                animateSegment(entry, position.queryInterval)
            }
        }
    }

    /**
     * Passes the bearing from the entry to the one after it. For the last entry in the list,
     * nothing is shown.
     */
    private fun updateDistance(entry: DeliveryScenarioEntry, currentPositionData: List<DeliveryScenarioEntry>) {
        val index = currentPositionData.indexOf(entry)
        if (index < currentPositionData.size - 1) {
            val nextPosition = currentPositionData[index + 1]
            val newBearing = EtaTextFormatter.bearingBetween(LatLng(entry.lat, entry.lng), LatLng(nextPosition.lat, nextPosition.lng))

            view?.showDistance(newBearing.toFloat())
        }
    }

    private fun showRemainingEntries(entry: DeliveryScenarioEntry) {
        val scenario = scenario ?: return
        val index = scenario.scenario.indexOf(entry)
        // The sublist starts at the given entry; for example, with 5 entries and the entry at
        // index 2, entries 2 to 4 are drawn.
        val entries = scenario.scenario.subList(index, scenario.scenario.size)
        view?.clearRoute()
        view?.showEntries(entries)
        updateDistance(entry, entries)
    }

    private fun showVehicle(vehicle: Vehicle?, attachedVehicles: List<Vehicle>?, currentEntry: DeliveryScenarioEntry) {
        val view = view ?: return
        // vehicleShown is set only when a view is attached, so a detached view gets the vehicle on
        // a later update.
        view.showVehicleInfo(vehicle, attachedVehicles, currentEntry)
        vehicleShown = true
    }

    // Replays the entries between the last and the new position, spread over the query interval
    private fun animateSegment(toEntry: DeliveryScenarioEntry, interval: Long) {
        val scenario = scenario ?: return
        val fromEntry = currentEntry ?: return

        // Cancels any replay still running, so two segments never move the marker at once.
        segmentDisposable?.dispose()
        val segment = EtaTextFormatter.sublistBetween(scenario, fromEntry, toEntry)
        if (segment.isNullOrEmpty()) {
            return
        }
        // For example, an interval of 5000 ms over 5 entries gives 1000 ms per entry; an interval
        // of zero or less falls back to 1 ms.
        val delay = if (interval > 0) interval / segment.size else 1L

        // Zipping with the timer releases one entry per tick; each step redraws the remaining
        // route from that entry and moves the marker to it.
        segmentDisposable = segment.toObservable()
            .zipWith<Long, DeliveryScenarioEntry>(Observable.interval(delay, TimeUnit.MILLISECONDS), SegmentZipper())
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = {
                showRemainingEntries(it)
                view?.showCurrentEntry(it)
            })
            .addTo(disposables)

    }

    // Keeps the entry and drops the interval tick
    internal class SegmentZipper : BiFunction<DeliveryScenarioEntry, Long, DeliveryScenarioEntry> {
        @Throws(Throwable::class)
        override fun apply(t1: DeliveryScenarioEntry, t2: Long): DeliveryScenarioEntry {
            return t1
        }
    }

    /**
     * Replaces only the scenario; the flags and currentEntry keep their values.
     */
    fun setScenario(scenario: DeliveryScenario) {
        this.scenario = scenario
    }

    /**
     * The screen event carries the caller-supplied "from" value and a listener built from this
     * delivery id.
     */
    fun trackOrderDeliveryMap(from: String) {
        val screenEvent = EventBuilder(ScreenType.ORDER_DELIVERYMAP)
            .putParam("from", from)
            .addListener(EventContexts.deliveryContext(deliveryId))
            .buildScreen()

        analyticsHelper.trackScreen(screenEvent)
    }

    fun start() {
        // Without an active disposables container, nothing is loaded.
        if (disposables == null) {
            return
        }

        loadScenario(deliveryId, 1L)

    }

    private fun showLoadError() {
        view?.showLoadError()
    }

    private fun loadScenario(deliveryId: String, minVersion: Long) {
        // Reset so the reloaded scenario is drawn in full rather than animated from an entry of
        // the old one.
        initialLoad = true
        deliveryControl.fetchPosition(deliveryId)
            .flatMap {
                // Only an explicit false stops the load; the exception thrown inside flatMap
                // reaches onError and shows the load error.
                if (it.scenarioInProgress == false) {
                    throw IllegalStateException("The delivery scenario is not available.")

                }
                // Passes true only when the loaded version differs from minVersion; for example,
                // loaded 2 and requested 3 gives true.
                deliveryControl.getScenario(deliveryId, currentVersion != minVersion)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = {
                showLoadError()
            }, onSuccess = {
                setScenario(it)
                subscribePositions()
            }).addTo(disposables)
    }

    internal companion object
}
