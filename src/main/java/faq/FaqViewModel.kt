/*
 * Exposes FAQ content through one LiveData that goes from loading to success or error when the
 * repository's Single finishes, and logs the about screen to analytics.
 */
package faq

import account.FaqRepository
import androidx.lifecycle.MutableLiveData
import app.analytics2.AnalyticsTracker
import app.descriptor.ScreenDescriptor
import app.descriptor.ScreenType
import com.raltarel.android.model.PMLRoot
import viewmodel.LiveDataResult
import viewmodel.RxViewModel
import viewmodel.SchedulerProvider

class FaqViewModel(
    private val faqControl: FaqRepository,
    private val analyticsHelper: AnalyticsTracker,
    schedulerProvider: SchedulerProvider
) : RxViewModel(schedulerProvider) {
    val result = MutableLiveData<LiveDataResult<PMLRoot>>()

    /**
     * Builds a new descriptor on each call; trackAboutView sends it.
     */
    fun buildAboutEvent(): ScreenDescriptor {
        return AnalyticsTracker.EventBuilder(ScreenType.ABOUT).buildScreen()
    }

    fun loadFaq() {
        // Loading is set before subscribing, so observers see the pending state before either
        // callback replaces it.
        result.value = LiveDataResult.loading()
        subscribeSingle(faqControl.retrieveFAQ(), { result.value = LiveDataResult.success(it) }) {
            result.value = LiveDataResult.error(it)
        }
    }

    fun trackAboutView() {
        analyticsHelper.trackScreen(buildAboutEvent())
    }
}
