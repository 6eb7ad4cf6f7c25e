package base

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.annotation.ColorRes
import app.deeplink.DeeplinkHandler
import app.navigation.Navigator
import com.raltarel.android.navigation.NavigationManager
import javax.inject.Inject

/**
 * The older root-navigated base ([ol.BaseFragment]: [getLayoutId], toolbar, status bar) as the
 * product details host (ui/feature/product/ProductDetailsFragment) sees it: the navigation router
 * and the navigator [VM] it runs under, the page's name, links, and the look a screen asks for.
 * The router and the link handler are set by AppComponent.inject(BaseFragment).
 */
abstract class BaseFragment<VM : Any> : ol.BaseFragment<VM>() {

    @Inject
    lateinit var navigationRouter: NavigationManager

    @Inject
    lateinit var deeplinkHandler: DeeplinkHandler

    /** True when the screen is shown without the host's bars. */
    open fun isFullscreen(): Boolean = false

    /** Colour resource of the screen's background; null keeps the layout's. */
    @get:ColorRes
    open val backgroundColorRes: Int? = null

    /** A back press the screen handles itself returns true. */
    open fun handleBackPress(): Boolean = false

    /** The navigator this screen runs under, when it is of type [VM]. */
    open val parentNavigator: VM? = null

    fun getNavigationManager(): NavigationManager = navigationRouter

    /** The navigator currently hosting the screens. */
    protected fun NavigationManager.getCurrentNavigator(): Navigator? = getHost()

    /** The page's name (the screen's class name) as the pages it opens report it. */
    fun getPageInfo(): PageInfo = PageInfo(javaClass.simpleName)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backgroundColorRes?.let { view.setBackgroundResource(it) }
    }

    /** Opens a store link in the app (the [source] travels with it), any other link outside it. */
    fun openLink(link: String, source: Bundle? = null) {
        val context = context ?: return
        if (!deeplinkHandler.handleDeeplink(context, link, source)) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        }
    }

    class PageInfo(private val pageName: String) {
        fun getPageName(): String = pageName
    }
}
