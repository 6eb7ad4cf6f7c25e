/*
 * Lists the calls ConsentPresenter makes to switch the consent screen between its loading,
 * content, error, result and closing states.
 */
package app.consent.presenter

interface ConsentView2 {

    fun finish()

    fun dismiss()

    fun showLoading()

    fun hideLoading()

    fun showLoadError()

    fun hideLoadError()

    fun showSubmitError()

    fun showContent()

    fun hideContent()

    fun showHtmlContent(htmlContent: String)

    fun showCancelled()

    fun showAccepted()

    fun hideProgress()
}
