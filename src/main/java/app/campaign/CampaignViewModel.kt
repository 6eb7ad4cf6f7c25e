/*
 * Turns a close status string into a CampaignEvent and publishes results for the fragment to
 * observe.
 */
package app.campaign

import androidx.lifecycle.LiveData
import app.cart2.ShoppingCartManager
import app.cart4.UserSessionStream
import viewmodel.LiveDataResult
import viewmodel.RxViewModel
import viewmodel.SchedulerProvider
import viewmodel.SingleLiveEvent

class CampaignViewModel(
    private val pageInteractor: UserSessionStream,
    private val cartControl: ShoppingCartManager,
    schedulerProvider: SchedulerProvider
) : RxViewModel(schedulerProvider) {

    /**
     * Kept private so only this class writes results; the fragment sees the read-only view.
     */
    private val resultData = SingleLiveEvent<LiveDataResult<String>>()

    val results: LiveData<LiveDataResult<String>>
        get() = resultData

    fun handleAction(action: String?, message: String?) {
        // Matching is exact and case-sensitive, e.g. "GIFT_SELECTED" matches, while
        // "gift_selected" or null gives null and falls to the else branch.
        val event = action?.run { CampaignEvent.values().firstOrNull { it.name == action } }

        when (event) {
            CampaignEvent.GIFT_SELECTED, CampaignEvent.GIFT_REJECTED -> {
                // Loading is published before the session post and cart reload, so the host's
                // loading view shows first.
                resultData.value = LiveDataResult.loading()

                pageInteractor.post()

                subscribeSingle(cartControl.retrieveShoppingCart(
                    fresh = true
                ), {
                    resultData.value = LiveDataResult.error(message)
                }, {
                    resultData.value = LiveDataResult.error(message)
                })
            }
            else -> {
                resultData.value = LiveDataResult.error(message)
            }
        }
    }
}
