package suggest.product

import account.AccountManager
import app.analytics2.AnalyticsTracker
import app.descriptor.ScreenDescriptor
import app.descriptor.ScreenType

/**
 * Presenter of the suggest-a-product dialog: sends the typed suggestion and closes the dialog,
 * fading the card out first.
 */
class ExtraContextProvider(
    private val accountControl: AccountManager
) {
    private var view: SuggestProductView? = null

    val screenDescriptor: ScreenDescriptor
        get() = AnalyticsTracker.EventBuilder(ScreenType.SEARCH_RESULTS_PRODUCT_SUGGESTIONS).buildScreen()

    fun attachView(view: SuggestProductView) {
        this.view = view
        view.showContent()
    }

    fun detachView() {
        view = null
    }

    /**
     * A blank suggestion is not sent and keeps the dialog open.
     */
    fun onSuggestionSubmitted(suggestion: String) {
        val text = suggestion.trim()
        if (text.isEmpty()) {
            return
        }
        accountControl.sendSuggestion(text)
        view?.animateOut()
    }

    fun onOkClicked() {
        view?.hideKeyboard()
        view?.animateOut()
    }

    fun onDismissClicked() {
        view?.hideKeyboard()
        view?.dismissView()
    }

    fun handleBackPress() {
        onDismissClicked()
    }

    fun onFadeOutFinished() {
        view?.dismissView()
    }
}
