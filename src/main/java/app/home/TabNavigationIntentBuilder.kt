/*
 * Builds the Intent that opens TabNavigationActivity, with options set through chained with-calls
 * that each return the same builder. Options only accumulate, and their flags and extras are
 * applied in build. Extras are put only for options that were set, so a receiver must treat a
 * missing extra as false or null.
 */
package app.home

import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.Intent.FLAG_ACTIVITY_NO_ANIMATION
import com.raltarel.android.model.bootstrap.TabType
import com.raltarel.android.model.wrapper.DeepLinkWrapper
import com.raltarel.android.ui.activity.tabnavigation.TabNavigationActivity

class TabNavigationIntentBuilder(
    private val context: Context
) {

    private var clearTop = false
    private var clearStack = false
    private var fromSearchWidget = false
    private var deepLinkWrapper: DeepLinkWrapper? = null
    private var initialIntent: Intent? = null

    fun build(): Intent =
        Intent(context, TabNavigationActivity::class.java)
            .apply {
                // Clear-top and clear-stack both add no-animation; setting both adds all four
                // flags.
                if (clearTop) {
                    addFlags(FLAG_ACTIVITY_NO_ANIMATION)
                    addFlags(FLAG_ACTIVITY_CLEAR_TOP)
                }
                if (clearStack) {
                    // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with
                    // FLAG_ACTIVITY_NEW_TASK, so both are set.
                    addFlags(FLAG_ACTIVITY_NO_ANIMATION)
                    addFlags(FLAG_ACTIVITY_CLEAR_TASK)
                    addFlags(FLAG_ACTIVITY_NEW_TASK)
                }
                if (fromSearchWidget) {
                    putExtra("extra_from_search_widget", fromSearchWidget)
                }
                deepLinkWrapper?.let {
                    putExtra("extra_deep_link_wrapper", it)
                }
                initialIntent?.let {
                    putExtra("extra_initial_intent", it)
                }
            }

    fun withClearTop() = apply {
        clearTop = true
    }

    /**
     * Sets a search-tab deep link; a later withDeepLink call replaces it, so the call order
     * matters.
     */
    fun withSearch() = apply {
        clearTop = true
        deepLinkWrapper = DeepLinkWrapper(destinationTabType = TabType.LEGACY_SEARCH)
        fromSearchWidget = true
    }

    fun withClearStack() = apply {
        clearStack = true
    }

    /**
     * Passing null removes any deep link set earlier, including the one from withSearch.
     */
    fun withDeepLink(deepLinkWrapper: DeepLinkWrapper?) = apply {
        this.deepLinkWrapper = deepLinkWrapper
    }

    fun withInitialIntent(initialIntent: Intent?) = apply {
        this.initialIntent = initialIntent
    }

}
