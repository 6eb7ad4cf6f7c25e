package ck

import app.analytics2.AnalyticsTracker
import app.descriptor.ScreenType

/**
 * Presenter of a category sublist: each time the sublist is shown it tracks the lister screen,
 * saying whether it runs under the storefront navigator.
 */
class SublistPresenter(private val analyticsTracker: AnalyticsTracker) {

    private var view: SublistContract? = null

    fun attach(view: SublistContract) {
        this.view = view
        analyticsTracker.trackScreen(
            AnalyticsTracker.EventBuilder(ScreenType.LISTER)
                .putParam("in_storefront", view.findSublistPresenter() != null).buildScreen()
        )
    }

    fun detach() {
        view = null
    }
}
