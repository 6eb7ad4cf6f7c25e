/*
 * Wraps the delivery API calls in RxJava, keeps per-delivery caches and polls each delivery's
 * position. Scenarios come from getScenario and feed the fallback in createPosition. The filtered
 * delivery list is written by filterEditableDeliveries and trimmed by removeDelivery. Most calls
 * subscribe on the io scheduler, deliver on the Android main thread and pass errors to
 * exceptionHandler. cartControl must be assigned before any editable-delivery filtering runs
 * without explicit slots.
 */
package account

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import app.cart2.ShoppingCartManager
import app.exceptions.ExceptionHandler
import app.instance.InstanceHolder
import app.network.exception.HttpRequestException
import app.ui.MainThreadBus
import api.DeliveryApi
import com.raltarel.android.model.Delivery
import com.raltarel.android.model.DeliveryRating
import com.raltarel.android.model.ImageUploadContext
import com.raltarel.android.model.ImageUploadResponse
import com.raltarel.android.model.delivery.DeliveryPosition
import com.raltarel.android.model.delivery.DeliveryScenario
import com.raltarel.android.model.slot.DeliverySlot
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import org.joda.time.DateTime

class DeliveryRepository(private val exceptionHandler: ExceptionHandler, private val bus: MainThreadBus) {

    lateinit var deliveryTracker: ArticleCache

    /**
     * Read only when no slot list is passed in; reading it before assignment throws.
     */
    lateinit var cartControl: ShoppingCartManager
    /**
     * Filled by getScenario, read by createPosition's fallback, cleared by evictDelivery.
     */
    private val scenarios = mutableMapOf<String, DeliveryScenario>()
    /**
     * Null until the first filterEditableDeliveries call; getCachedDeliveries maps that null to an
     * empty list.
     */
    private val cachedDeliveries = AtomicReference<List<Delivery>>()

    /**
     * One shared polling stream per delivery id, so every subscriber shares the same request loop.
     */
    private val recurringPositions = mutableMapOf<String, Observable<DeliveryPosition>>()
    /**
     * Holds the last polled position per delivery, or the fallback from createPosition.
     */
    private val positions = mutableMapOf<String, DeliveryPosition>()

    // Falls back to a position built from the cached scenario when none is known yet
    private fun createPosition(deliveryId: String, pollingLength: Long): DeliveryPosition {
        // A stored position wins; otherwise one is built from the scenario. With no scenario this
        // gives version 1, both timestamps 0, and the given interval.
        val position = positions.getOrElse(deliveryId) {
            DeliveryPosition(
                scenarios[deliveryId]?.version ?: 1,
                scenarios[deliveryId]?.scenario?.firstOrNull()?.ts ?: 0,
                scenarios[deliveryId]?.scenario?.lastOrNull()?.ts ?: 0,
                pollingLength,
                true,
                null)
        }
        // Storing the result makes later failures reuse the same fallback until a poll succeeds.
        positions[deliveryId] = position
        return position
    }

    /**
     * A PublishSubject only reaches subscribers already attached when refresh() emits; nothing is
     * replayed.
     */
    private val refreshSubject = PublishSubject.create<Unit>()

    init {
        InstanceHolder.getInstance().injectTrackingManager(this)
    }

    val refreshSignal: Observable<Unit>
        get() = refreshSubject

    fun getDeliveryService(): DeliveryApi {
        return ServiceRegistry.deliveryService
    }

    fun refresh() {
        refreshSubject.onNext(Unit)
    }

    fun removeDelivery(deliveryId: String) {
        // Replaces the cached list with a copy lacking every match; the scenario and position maps
        // are left alone.
        cachedDeliveries.set(getCachedDeliveries().toMutableList().apply { removeAll { it.deliveryId == deliveryId } })
    }

    /**
     * doOnError only reports the error; the subscriber still receives it.
     */
    fun retrieveDelivery(deliveryId: String): Single<Delivery> {
        return getDeliveryService().getDelivery(deliveryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { exceptionHandler.handle(it) }
    }

    /** Uploads one photo (a JPEG file) for the given context. */
    fun uploadImage(file: File, context: ImageUploadContext): Single<ImageUploadResponse> =
        getDeliveryService().uploadImage(
            context,
            MultipartBody.Part.createFormData("image", file.name, file.asRequestBody("image/jpeg".toMediaType())))

    /**
     * Returns null until a poll or a fallback has stored a position.
     */
    fun getCachedPosition(deliveryId: String) = positions[deliveryId]

    /**
     * Runs with no scheduler or error handling and fails unless the stream emits exactly one
     * position.
     */
    fun fetchPosition(deliveryId: String) = getDeliveryService().getDeliveryPosition(deliveryId).singleOrError()

    fun getRecurringPosition(deliveryId: String): Observable<DeliveryPosition> {
        return recurringPositions.getOrElse(deliveryId) {
            // default polling interval in milliseconds until the server sends one
            val lastPollingInterval = AtomicLong(10000)
            getDeliveryService().getDeliveryPosition(deliveryId)
                    .doOnNext {
                        // The server's interval replaces the default, so the next wait uses it.
                        lastPollingInterval.set(it.queryInterval)
                        positions[deliveryId] = it
                    }
                    .onErrorReturn { createPosition(deliveryId, lastPollingInterval.get()) }
                    .repeatWhen { completion ->
                        completion.flatMap {
                            // With a queryInterval of 5000, each resubscription waits 5 seconds
                            // after the previous request completes.
                            Observable.timer(lastPollingInterval.get(), TimeUnit.MILLISECONDS)
                        }
                    }
                    .replay(1)
                    .refCount().also { recurringPositions[deliveryId] = it }
        }
    }

    fun evictDelivery(deliveryId: String) {
        // Once these entries are gone, the next getRecurringPosition builds a fresh stream and
        // createPosition falls back to defaults; streams already subscribed keep running.
        scenarios.remove(deliveryId)
        positions.remove(deliveryId)
        recurringPositions.remove(deliveryId)
    }

    fun filterEditableDeliveries(deliveries: List<Delivery>, currentSlots: List<DeliverySlot>?)
            : List<Delivery> {
        // If neither the argument nor the cart supplies slots, every delivery passes the filter.
        val slots = (currentSlots ?: cartControl.cart?.deliverySlots)
        return deliveries.filter { delivery ->
            if (slots != null) {
                // A delivery is kept only if its slot is listed, available, and its cut-off is
                // still ahead. A cut-off one hour ago drops it. An unparseable cutOffTime throws.
                val deliverySlot = slots.firstOrNull { slot -> slot.slotId == delivery.slot.slotId }
                return@filter deliverySlot != null && deliverySlot.isAvailable && DateTime.parse(
                    deliverySlot.cutOffTime
                ).isAfterNow
            }
            return@filter true
        }.sortedWith { lhs, rhs -> compareValues(lhs.eta1.start, rhs.eta1.start) }.apply {
            cachedDeliveries.set(this)
        }
    }

    fun getCachedDeliveries(): List<Delivery> {
        return cachedDeliveries.get() ?: listOf()
    }

    fun getCurrentDeliveries(): Single<List<Delivery>> {
        // Asks only for CURRENT deliveries, while getDeliveriesSummary below sends no filter.
        return getDeliveryService().getDeliveriesSummary(listOf("CURRENT"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { exceptionHandler.handle(it) }
    }

    fun getDeliveriesSummary(): Single<List<Delivery>> {
        return getDeliveryService().getDeliveriesSummary()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { exceptionHandler.handle(it) }
    }

    fun getDeliveriesToRate(): Single<List<DeliveryRating>> {
        // Keeps only the id and the start of deliveryTime, which is null when deliveryTime is
        // absent.
        return getDeliveryService().getRateableDeliveries().map { list -> list.map { DeliveryRating(it.deliveryId, it.deliveryTime?.start) } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { exceptionHandler.handle(it) }
    }

    fun getUpcomingEditableDeliveries(currentSlots: List<DeliverySlot>? = null): Single<List<Delivery>> {
        val deliveries = getDeliveryService().getDeliveriesSummary(listOf("CURRENT"))
        // Slot source order: the argument, then the in-memory cart, then a cart request.
        val slots = (currentSlots ?: cartControl.cart?.deliverySlots)?.let { Single.just(it) } ?:
                cartControl.retrieveShoppingCart(false).map { it.deliverySlots }

        // zip waits for both requests, and a failure in either one fails the result.
        return Single.zip(deliveries, slots) { deliveryList, slotList -> deliveryList to slotList }
            .map { (deliveryList, slotList) -> filterEditableDeliveries(deliveryList, slotList) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { exceptionHandler.handle(it) }
    }

    fun getScenario(deliveryId: String, refresh: Boolean): Single<DeliveryScenario> {
        // A refresh or a missing entry triggers a request. HttpRequestException reaches the
        // subscriber without being reported to the handler.
        return if (refresh || !scenarios.containsKey(deliveryId)) {
            getDeliveryService().getDeliveryScenario(deliveryId)
                .doOnSuccess { scenario -> scenarios[deliveryId] = scenario }
                .doOnError { if (it !is HttpRequestException) exceptionHandler.handle(it) }
        } else {
            // The key was checked just above, so getValue finds it.
            Single.just(scenarios.getValue(deliveryId))
        }
    }

    companion object
}
