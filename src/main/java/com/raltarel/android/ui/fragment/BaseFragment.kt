package com.raltarel.android.ui.fragment

import android.app.Activity
import android.content.ActivityNotFoundException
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
import com.raltarel.android.utils.ErrorViewHelper
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import javax.inject.Inject

/**
 * Base Fragment, reads parameters from the activity's intent or the fragment args and forwards
 * loading, error and deep link handling.
 */
abstract class BaseFragment : Fragment() {

    private var listener: LoadingView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection happens here so deeplinkHandler is set before handleDeepLink can run; reading
        // it earlier throws for an uninitialized lateinit.
        InstanceHolder.getInstance().injectLegacyBaseFragment(this)
    }

    protected abstract fun getLayoutResId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayoutResId(), container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Loading and error calls reach the host only when it implements LoadingView;
        // otherwise they do nothing.
        if (context is LoadingView) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference keeps a detached fragment from holding on to its former activity.
        listener = null
    }

    /**
     * Get a String parameter from an Activity's intent or the fragment args if the activity
     * does not contain the extra
     *
     * @param key the key of the Intent extra
     * @return a nullable String
     */
    fun getStringParam(key: String): String? {
        return if (hasExtra(activity, key)) {
            activity?.intent?.getStringExtra(key)
        } else {
            arguments?.getString(key)
        }
    }

    /**
     * Get an Int parameter from an Activity's intent or the fragment args if the activity
     * does not contain the extra
     *
     * @param key the key of the Intent extra
     * @return the Int value, or -1 if it is not found
     */
    fun getIntParam(key: String): Int {
        return if (hasExtra(activity, key)) {
            activity?.intent?.getIntExtra(key, -1)
        } else {
            // -1 covers a missing key, missing arguments and a detached fragment alike, so a
            // stored -1 cannot be told apart from absence.
            arguments?.getInt(key, -1)
        } ?: -1
    }

    /**
     * Get a Parcelable parameter from an Activity's intent or the fragment args if the activity
     * does not contain the extra
     *
     * @param key the key of the Intent extra
     * @return a nullable Parcelable Object
     */
    fun <T : Parcelable?> getParcelableParam(key: String): T? {
        return if (hasExtra(activity, key)) {
            activity?.intent?.getParcelableExtra<T>(key)
        } else {
            arguments?.getParcelable<T?>(key)
        }
    }

    fun <T : Parcelable?> getParcelableListParam(key: String): ArrayList<T>? {
        return if (hasExtra(activity, key)) {
            activity?.intent?.getParcelableArrayListExtra<T>(key)
        } else {
            arguments?.getParcelableArrayList<T>(key)
        }
    }

    /**
     * Get a Serializable parameter from an Activity's intent or the fragment args if the activity
     * does not contain the extra
     *
     * @param key the key of the Intent extra
     * @return a nullable Serializable Object
     */
    fun <T : Serializable?> getSerializableParam(key: String): T? {
        // The cast is unchecked; a stored value of another type fails where the caller uses it as
        // T, not here.
        return if (hasExtra(activity, key)) {
            activity?.intent?.getSerializableExtra(key)
        } else {
            arguments?.getSerializable(key)
        } as T?
    }

    /**
     * Get a Boolean parameter from an Activity's intent or the fragment args if the activity
     * does not contain the extra
     *
     * @param key the key of the Intent extra
     * @return a non null boolean
     */
    fun getBooleanParam(key: String): Boolean {
        return if (hasExtra(activity, key)) {
            activity?.intent?.getBooleanExtra(key, false)
        } else {
            // Likewise false is returned for a missing key, so a stored false is indistinguishable
            // from absence.
            arguments?.getBoolean(key, false)
        } ?: false
    }

    protected fun showLoadingView(loadingView: View? = null) {
        listener?.showLoadingView(loadingView)
    }

    protected fun dismissLoading(loadingView: View? = null) {
        listener?.dismissLoading(loadingView)
    }

    fun findViewById(id: Int): View? {
        return view?.findViewById(id)
    }


    private fun hasExtra(activity: Activity?, key: String?): Boolean {
        // The activity's extra wins only when the activity is valid and holds the key; otherwise
        // the fragment arguments are read, even if they lack it too.
        return if (ActivityUtils.isAlive(activity)) {
            activity?.intent?.hasExtra(key) ?: false
        } else false
    }

    fun showErrorView(retryClickListener: () -> Unit, errorView: View? = null) {
        listener?.bindRetry(retryClickListener, errorView)
    }

    fun hideErrorView(errorView: View? = null) {
        listener?.hideErrorView(errorView)
    }


    fun handleDeepLink(deepLink: String, source: Bundle? = null): Boolean {
        // True only when attached and the handler accepted the link; otherwise the link is opened
        // as an ACTION_VIEW intent when possible and false is still returned.
        var handled = context?.let { deeplinkHandler.handleDeeplink(it, deepLink, source) } == true
        // Go to web
        if (!handled) {
            try {
                activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)))
            } catch (e: ActivityNotFoundException) {
                // No installed app can open the link; it is left unhandled.
            }
        }
        return handled
    }

    @Inject
    lateinit var deeplinkHandler: DeeplinkHandler

    private var viewCache: HashMap<Int, View?>? = null

    open fun findCachedView(id: Int): View? {

        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v: View? = viewCache!![id]
        if (v == null) {
            // Before the view exists or after it is destroyed this returns null and caches
            // nothing.
            val view = view ?: return null
            v = view.findViewById(id)
            viewCache!![id] = v
        }
        return v
    }

    /**
     * Sets the error message on the view.
     *
     * @param view      The view on which error is displayed
     * @param message-  The message to show as a tooltip on the error view
     * @param autoScroll If the view is to be scrolled automatically into view
     */
    @JvmOverloads
    open fun setError(view: View, message: CharSequence?, autoScroll: Boolean = true) {
        ErrorViewHelper.showError(view, message, autoScroll)
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy; clearing makes a recreated view be
        // looked up afresh.
        clearViewCache()
    }
}
