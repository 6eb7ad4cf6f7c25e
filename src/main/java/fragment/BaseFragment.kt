package fragment

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import androidx.appcompat.app.AppCompatActivity
import com.raltarel.android.R

/**
 * The older root-navigated base ([ol.BaseFragment]) as the recipe details screen
 * (ui/feature/recipe/RecipeDetailsFragment) sees it: the root view model it runs under and the
 * screen [VM] it takes from it, whether the host's own toolbar shows, and its error view with retry.
 */
abstract class BaseFragment<VM : Any> : ol.BaseFragment<VM>() {

    /** False hides the host activity's action bar while this screen shows. */
    protected var toolbarVisible = true

    /** The root view model: the navigator currently hosting the screens. */
    protected val rootViewModel: RootViewModel
        get() = RootViewModel(basePresenter().rootViewModel())

    /** The screen state this fragment takes from [rootViewModel], when it is of type [VM]. */
    open fun getScreenState(): VM? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? AppCompatActivity)?.supportActionBar?.let { if (toolbarVisible) it.show() else it.hide() }
    }

    /** Shows [errorView] (inflating it when it is still a stub); its retry button calls [retry]. */
    protected fun showErrorView(retry: () -> Unit, errorView: View?) {
        val shown = (errorView as? ViewStub)?.inflate() ?: errorView ?: return
        shown.visibility = View.VISIBLE
        shown.findViewById<View>(R.id.generic_error_retry_button)?.setOnClickListener { retry() }
    }

    protected fun hideErrorView(errorView: View?) {
        errorView?.visibility = View.GONE
    }

    class RootViewModel(val currentScreen: Any?)
}
