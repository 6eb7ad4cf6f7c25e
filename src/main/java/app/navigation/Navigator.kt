package app.navigation

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.raltarel.android.model.wrapper.DeepLinkWrapper
import profile.editor.PresenterBase

/**
 * Defines access level within the navigation to specific methods
 * All navigation related functions are executed on the current {@link NavHostFragment} that was specified for a given module
 * Providers of types that should be able to handle navigation should implement the navigator and define which methods they require
 * To implement functionality of said methods, define an extension function of the specific provider type and create a subclass of that type
 * E.g. a car has an acceleration which is defined through an interface, but doesn't control the force.
 * So an Accelerator object is passed onto the car, which different types of engines can extend and implementations of how much force each instance produces
 */
interface Navigator : PresenterBase {

    /**
     * Null while the host fragment has no activity. BaseNavigator then does nothing for module,
     * prompt and clear calls.
     */
    val activity : FragmentActivity?

    val startDestination:String?

    /**
     * Restarts navigation of the module's graph
     */
    fun resetNavigation(startFragmentArguments: Bundle? = null)

    /**
     * Navigates to the first "fragment" within a navigation graph / module
     */
    fun resetModule(startFragmentArguments: Bundle? = null)

    /**
     * Clears the container used to pop dynamic modules from the UI
     */
    fun clearDynamicModule()

    /**
     * Handles a deep link configured by a given path
     */
    fun handleDeepLink(deepLinkWrapper: DeepLinkWrapper)

    /**
     * Handles the loading of dynamic modules
     */
    fun openModule(url: String)

    /**
     * Opens a prompt for the given content id. BaseNavigator names this parameter contentId, which
     * matters only to callers using named arguments.
     */
    fun openPromptMessage(messageId:String)

}
