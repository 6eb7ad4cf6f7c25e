package routing

import android.app.Activity
import app.home.TabNavigationIntentBuilder
import app.support.DeepLinkRouter

/**
 * Opens the tabbed home on a fresh task, handing over the intent the activity was started with.
 */
fun DeepLinkRouter.navigateToMain(activity: Activity) {
    val homeIntent = TabNavigationIntentBuilder(activity)
        .withInitialIntent(activity.intent)
        .withClearStack()
        .build()
    activity.startActivity(homeIntent)
}
