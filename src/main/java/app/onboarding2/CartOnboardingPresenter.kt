/*
 * Drives a paged onboarding screen through a weakly held view. showPage stores the page count and
 * shows a formatted default amount, then replaces it when the user's slot minimum order arrives.
 * next and onPageChanged compare positions against that count to advance, toggle the next button
 * and log one view-section analytics event per page. showPage must run before the other calls,
 * since the page count has no default.
 */
package app.onboarding2

import account.SessionManager
import app.analytics2.AnalyticsTracker
import app.cart2.ShoppingCartManager
import app.delivery.DateFormatter
import app.delivery.ErrorReporter
import app.descriptor.ActionDescriptor
import app.descriptor.ActionType
import app.presenter.WeakViewPresenter
import kotlin.properties.Delegates
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy

class CartOnboardingPresenter(
    private val cartControl: ShoppingCartManager,
    private val stringFormatter: DateFormatter,
    private val sessionInfoManager: SessionManager,
    private val analyticsHelper: AnalyticsTracker
) : WeakViewPresenter<CartOnboardingView>() {

    /**
     * Reading this before showPage assigns it throws IllegalStateException.
     */
    var pageCount by Delegates.notNull<Int>()


    private fun trackPage(page: Int) {
        if (view != null) {
            analyticsHelper.trackAction(createPageEvent(page))
        }
    }

    private fun createPageEvent(page: Int): ActionDescriptor {

        // Pages 0 to 4 have fixed event names; any other page reports an exception and sends an
        // empty name.
        val pageString = when(page) {
            0 -> "static_onboarding_welcome"
            1 -> "static_onboarding_add_to_cart"
            2 -> "static_onboarding_payments"
            3 -> "static_onboarding_cutoff"
            4 -> "static_onboarding_delivery"
            else -> {
                ErrorReporter.reportException(IllegalArgumentException())
                ""
            }
        }

        return AnalyticsTracker.EventBuilder(ActionType.VIEW_SECTION)
                .putParam("name", pageString, true)
                .setScreenDescriptor(view?.analyticsContext)
                .build()
    }

    private fun isNotLastPage(position: Int): Boolean {
        // With a count of 5, position 4 is the last page and this returns false.
        return position != pageCount - 1
    }

    fun showPage(pages: Int) {

        pageCount = pages

        // Shown until the minimum order value of the user's slot arrives
        val sellingMinimumString = stringFormatter.formatPrice(3500, sessionInfoManager.country, true, true)
        view?.showMessage(sellingMinimumString)


        // The empty error handler swallows failures; the subscription joins disposables so it is
        // released with the presenter.
        cartControl.retrieveUserSlotMinimumOrder()
                .subscribeBy({}, onSuccess = {
                    val minimumOrderString = stringFormatter.formatPrice(it.minimumOrderValue, sessionInfoManager.country, true, true)
                    view?.showMessage(minimumOrderString)
                })
                .addTo(disposables)

        view?.onPageShown(pages)
    }

    fun next(position: Int) {

        if (position == pageCount - 1) {
            view?.onLastPage()
        } else {
            view?.goToPage(position + 1)
        }
    }

    fun onPageChanged(position: Int) {

        if (isNotLastPage(position)) {
            view?.showNextButton()
            view?.onPageHidden(position)
        } else {
            view?.hideNextButton()
        }

        trackPage(position)
    }

    fun trackDismiss() {
        analyticsHelper.trackScreen(view?.analyticsContext)
    }
}
