package ol

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.features.FeatureFlags
import app.instance.InstanceHolder
import com.google.android.material.snackbar.Snackbar
import com.raltarel.android.R

/**
 * Base of the older root screens (StorefrontFragment): the screen names its layout and root view
 * model; the base shows its loading and error views (R.id.root_loading, R.id.root_error with the
 * retry button R.id.root_error_retry), takes new arguments and deep links, and reaches the host's
 * floating views.
 */
abstract class BaseRootFragment<VM : Any> : BaseFragment<VM>() {

    abstract val layoutResId: Int
    abstract val toolbarEnabled: Boolean
    abstract val keepOnBackStack: Boolean
    abstract val rootViewModel: VM?

    override fun getLayoutId() = layoutResId

    /** New arguments for the shown screen. */
    open fun updateArguments(bundle: Bundle) {
        arguments = bundle
    }

    override fun onNewArguments(arguments: Bundle) = updateArguments(arguments)

    /** Opens [deepLink] through the app's deep-link router; false without a context. */
    open fun onDeepLink(deepLink: String, bundle: Bundle?): Boolean {
        val context = context ?: return false
        InstanceHolder.getInstance().provideRetryPolicy().openDeepLink(context, deepLink)
        return true
    }

    fun showLoading() {
        view?.findViewById<View>(R.id.root_error)?.visibility = View.GONE
        view?.findViewById<View>(R.id.root_loading)?.visibility = View.VISIBLE
    }

    fun hideLoading() {
        view?.findViewById<View>(R.id.root_loading)?.visibility = View.GONE
    }

    fun showError() {
        view?.findViewById<View>(R.id.root_error)?.visibility = View.VISIBLE
    }

    /** The error view's retry hides the error and runs [action]. */
    fun retryLastAction(action: () -> Unit) {
        view?.findViewById<View>(R.id.root_error_retry)?.setOnClickListener {
            view?.findViewById<View>(R.id.root_error)?.visibility = View.GONE
            action()
        }
    }

    fun floatingViewHost(): FloatingViewHost? = activity as? FloatingViewHost

    fun featureToggles(): FeatureFlags = InstanceHolder.getInstance().provideSessionStore()

    fun showSnackbar(text: String) {
        view?.let { Snackbar.make(it, text, Snackbar.LENGTH_LONG).show() }
    }

    /** A host activity that shows bottom sheets and overlays over its root screens. */
    interface FloatingViewHost {
        fun showBottomSheet(sheet: Fragment, tag: String)
        fun showOverlay(overlay: Fragment, tag: String)
        fun removeFloatingViews()
    }
}
