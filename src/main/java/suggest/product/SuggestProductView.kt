package suggest.product

/**
 * This is a UI abstraction that [ExtraContextProvider] uses
 * to interact with the dialog it is attached to.
 */
interface SuggestProductView {

    /**
     * dismissView closes immediately; animateOut fades first and reports when the fade ends.
     */
    fun dismissView()
    fun showContent()
    fun animateOut()
    fun hideKeyboard()
}
