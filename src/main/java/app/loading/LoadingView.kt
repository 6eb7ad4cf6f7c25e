/*
 * Contract for showing, dismissing and handling errors in a loading state; every method takes an
 * optional custom view, and only showLoadingView defaults it to null.
 */
package app.loading

import android.view.View

interface LoadingView {

    fun showLoadingView(customView: View? = null)

    fun dismissLoading(customView: View?)

    fun hideErrorView(customView: View?)

    fun bindRetry(action: () -> Unit, customView: View?)

}
