package ol

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.instance.InstanceHolder
import com.raltarel.android.R
import vm.BackPressDispatcher

/**
 * Base of the older root-navigated screens: inflates [getLayoutId], finds its toolbar (R.id.toolbar),
 * shows an up arrow while returning to the parent is enabled (a tap calls [onReturnToParent]),
 * tints the status bar with [getStatusBarColor], and hands back presses to screens that are
 * [BackPressDispatcher.BackPressedListener]s. [VM] is the root view model type the screen expects
 * from [basePresenter].
 */
abstract class BaseFragment<VM : Any> : Fragment() {

    protected var toolbar: Toolbar? = null
        private set

    private var returnToParentEnabled = false

    /** The host's floating views (the host activity, when it has any). */
    protected val floatingViewsController: FloatingViewsController?
        get() = activity as? FloatingViewsController

    abstract fun getLayoutId(): Int

    /** Colour resource of the status bar while this screen shows; null keeps the current one. */
    open fun getStatusBarColor(): Int? = null

    open fun hasTransparentStatusBar(): Boolean = false

    open fun onReturnToParent() {}

    /** New arguments for a screen that is already shown. */
    open fun onNewArguments(arguments: Bundle) {}

    fun onReturnToParentEnabled(enabled: Boolean) {
        returnToParentEnabled = enabled
        updateNavigationIcon()
    }

    fun basePresenter(): BasePresenter = BasePresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (this as? BackPressDispatcher.BackPressedListener)?.let { BackPressDispatcher.register(this, it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false).also { toolbar = it.findViewById(R.id.toolbar) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateNavigationIcon()
        getStatusBarColor()?.let { activity?.window?.statusBarColor = ContextCompat.getColor(view.context, it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        toolbar = null
    }

    private fun updateNavigationIcon() {
        val toolbar = toolbar ?: return
        if (returnToParentEnabled) {
            toolbar.setNavigationIcon(R.drawable.ic_back_arrow_search_bar)
            toolbar.setNavigationOnClickListener { onReturnToParent() }
        } else {
            toolbar.navigationIcon = null
        }
    }

    /** The host's floating views (promos, basket overlays) a screen can hide. */
    interface FloatingViewsController {
        fun hideAll()
    }

    /** What a screen asks of its navigation: the root view model it runs under, and going back. */
    class BasePresenter(private val fragment: Fragment) {

        /** The navigator currently hosting the screens (NavigationManager.getHost()). */
        fun rootViewModel(): Any? = InstanceHolder.getInstance().provideRetryPolicy().getHost()

        /** Back from the screen: pops its host's back stack, or closes the activity when that is empty. */
        fun handleBack(context: Context) {
            if (!fragment.isAdded || !fragment.parentFragmentManager.popBackStackImmediate()) {
                (context as? Activity)?.finish()
            }
        }
    }
}
