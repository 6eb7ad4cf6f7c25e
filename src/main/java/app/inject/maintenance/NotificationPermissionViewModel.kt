/*
 * Checks whether the user may enter the store and publishes the answer as LiveData.
 * checkAllowedStatus discards the emitted value, so completion posts true and any error posts
 * false; postValue lets the result arrive off the main thread.
 */
package app.inject.maintenance

import account.StoreAccessRepository
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import viewmodel.RxViewModel
import viewmodel.SchedulerProvider

class NotificationPermissionViewModel(
    private val bootstrapControl: StoreAccessRepository,
    schedulerProvider: SchedulerProvider,
) : RxViewModel(schedulerProvider) {
    private val allowedLiveData = MutableLiveData<Boolean>()
    val allowed: LiveData<Boolean> get() = allowedLiveData
    fun checkAllowedStatus() {
        val completable = bootstrapControl.isAllowedToEnterStore().ignoreElement()
        this.subscribeCompletable(completable, onComplete = {allowedLiveData.postValue(true)}, onError = {allowedLiveData.postValue(false)})
    }
}
