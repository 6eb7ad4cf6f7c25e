/*
 * React Native queries this ReactPackage for native modules and view managers. It returns one
 * RNGestureHandlerModule bound to the given application context, plus the root-view and button
 * view managers, all newly created on each call.
 */
package app.react.gesture

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.swmansion.gesturehandler.react.RNGestureHandlerButtonViewManager
import com.swmansion.gesturehandler.react.RNGestureHandlerModule
import com.swmansion.gesturehandler.react.RNGestureHandlerRootViewManager

/**
 * React Native package registering the gesture handler module and its view managers.
 */
class GestureHandlerPackage : ReactPackage {

    override fun createNativeModules(
        reactContext: ReactApplicationContext
    ): List<NativeModule> = listOf(RNGestureHandlerModule(reactContext))

    /**
     * The view managers are built without a context, so reactContext goes unused here.
     */
    override fun createViewManagers(
        reactContext: ReactApplicationContext
    ): List<ViewManager<*, *>> = listOf(
        RNGestureHandlerRootViewManager(),
        RNGestureHandlerButtonViewManager()
    )
}
