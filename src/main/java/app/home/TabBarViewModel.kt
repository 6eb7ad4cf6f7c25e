/*
 * Keeps the latest tab bar configuration, or the error from loading it, in LiveData for the UI.
 * Loading goes through storeAccessInteractor and is forced again whenever the checkout state or
 * the consents emit, starting from construction. A successful load stores the configuration first
 * and then calls pageInteractor.post(). Separately, refreshDeliveries re-applies active alarms and
 * refetches the current deliveries.
 */
package app.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.cart4.SessionCoordinator
import app.cart4.UserSessionStream
import app.checkout3.CheckoutManager
import account.ConsentManager
import account.DeliveryRepository
import account.ReminderRepository
import com.raltarel.android.model.bootstrap.TabBarConfiguration
import io.reactivex.rxjava3.core.Observable
import viewmodel.LiveDataResult
import viewmodel.RxViewModel
import viewmodel.SchedulerProvider

/**
 * Tab bar view model
 */
class TabBarViewModel(
        private val checkoutControl: CheckoutManager,
        private val consentControl: ConsentManager,
        private val deliveryControl: DeliveryRepository,
        private val reminderControl: ReminderRepository,
        private val storeAccessInteractor: SessionCoordinator,
        private val pageInteractor: UserSessionStream,
        schedulerProvider: SchedulerProvider
) : RxViewModel(schedulerProvider) {

    private val configuration = MutableLiveData<LiveDataResult<TabBarConfiguration>>()

    fun getConfiguration(): LiveData<LiveDataResult<TabBarConfiguration>> {
        return configuration
    }

    /**
     * Returns null both before any load has finished and after the last load failed, because an
     * error result is filtered out by isSuccess.
     */
    fun getCurrentConfiguration(): TabBarConfiguration? {
        return getConfiguration().value?.takeIf { it.isSuccess }?.value
    }

    init {
        observeChanges()
    }

    private fun observeChanges() {
        // Each emission from either source forces a refresh past any cached configuration; an
        // error ends the merged stream, and after that no automatic reloads happen.
        subscribeObservable(Observable.merge(checkoutControl.state, consentControl.consentsUpdates),
                onNext = { loadConfiguration(true) },
                onError = {}
        )
    }

    fun loadConfiguration(
            forceRefresh: Boolean = false
    ) {
        subscribeSingle(
                storeAccessInteractor.getTabBarConfiguration(forceRefresh),
                onSuccess = { tabBarConfiguration ->
                    configuration.value = LiveDataResult.success(tabBarConfiguration)
                    pageInteractor.post()
                },
                onError = { throwable -> configuration.value = LiveDataResult.error(throwable) }
        )
    }

    /**
     * The two completables run independently of each other; ignoreElement drops the deliveries
     * themselves, so only completion or failure is observed.
     */
    fun refreshDeliveries() {
        subscribeCompletable(reminderControl.applyActiveAlarms())

        deliveryControl.getCurrentDeliveries()
                .ignoreElement()
                .also { subscribeCompletable(it) }
    }
}
