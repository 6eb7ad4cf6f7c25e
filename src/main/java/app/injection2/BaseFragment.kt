/*
 * Base for fragments that inflate the layout named by getLayoutResId and hand themselves to
 * InstanceHolder in onCreate. While attached, a host activity that implements LoadingView receives
 * the loading, retry and error calls; before onAttach or after onDetach those calls do nothing. It
 * also reads Parcelable arguments, preferring the activity intent over fragment arguments, and
 * routes deep links through deeplinkHandler with an ACTION_VIEW intent as fallback.
 */
package app.injection2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.deeplink.DeeplinkHandler
import extensions.ActivityUtils
import app.instance.InstanceHolder
import app.loading.LoadingView
import timber.log.Timber

abstract class BaseFragment : Fragment() {

    /**
     * Subclasses override this property, and clearViewCache clears whichever map the override
     * supplies.
     */
    open var viewCache = mutableMapOf<Int, View>()
    private var loadingHost: LoadingView? = null
    /**
     * Must be assigned before handleDeepLink runs with a context, or the lateinit read throws.
     */
    lateinit var deeplinkHandler: DeeplinkHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceHolder.getInstance().injectAdapterHandler(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(getLayoutResId(), container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host is kept only when it implements LoadingView; any other host leaves the loading
        // and error helpers as no-ops.
        if (context is LoadingView) {
            loadingHost = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        loadingHost = null
    }


    /**
     * @return the resource id of the layout for this fragment
     */
    protected abstract fun getLayoutResId(): Int

    fun findChildView(resId: Int): View? {
        return view?.findViewById(resId)
    }

    open fun clearViewCache() {
        viewCache.clear()
    }

    protected fun showLoadingView(view: View? = null) {
        loadingHost?.showLoadingView(view)
    }

    fun <T : Parcelable> getParcelableArg(key: String): T? {
        // The intent wins only when the activity is alive and its intent has the key. For example,
        // if both hold "item", the intent's value is returned; otherwise the arguments are read.
        val returnValue: Parcelable? =
            if (hasIntentExtra(activity, key)) activity?.intent?.getParcelableExtra<T>(key)
            else arguments?.getParcelable(key)
        @Suppress("UNCHECKED_CAST")
        return returnValue as? T
    }

    fun showErrorView(retryClickListener: () -> Unit, view: View? = null) {
        loadingHost?.bindRetry(retryClickListener, view)
    }

    protected fun dismissLoading(view: View? = null) {
        loadingHost?.dismissLoading(view)
    }

    fun hideErrorView(view: View? = null) {
        loadingHost?.hideErrorView(view)
    }

    open fun handleDeepLink(deepLink: String, bundle: Bundle? = null): Boolean {
        if (deepLink.isEmpty()) {
            return false
        }

        // A null context counts as unhandled, so the ACTION_VIEW fallback below is still tried.
        val state = context?.let { deeplinkHandler.handleDeeplink(it, deepLink, bundle) }
            ?: false
        if (!state) {
            try {
                // Errors such as no matching activity are logged, not thrown. The method returns
                // false on this path even when an activity starts.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)))
            } catch (ex: Exception) {
                Timber.e(ex, "Unable to handle deeplink $deepLink")
            }
        }
        return state
    }

    private fun hasIntentExtra(activity: Activity?, key: String): Boolean {
        return ActivityUtils.isAlive(activity) && activity?.intent?.hasExtra(key) == true
    }


}
