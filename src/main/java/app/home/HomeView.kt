/*
 * Callbacks HomePresenter uses to show an order error or an update dialog.
 */
package app.home

interface HomeView {
    fun showOrderError()
    fun showUpdateDialog(title: String?, message: String?, updateUrl: String?, forceUpdate: Boolean)
}
