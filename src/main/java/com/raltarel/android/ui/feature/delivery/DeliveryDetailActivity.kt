/*
 * Hosts the delivery detail screen in a navigation host fragment, with a separate container for
 * overlay fragments. onCreate requires either a non-empty delivery id or a deep link wrapper, and
 * without both it reports the problem and finishes. With an id, the navigation graph is set with
 * arguments built from the intent extras. A DeliveryNavigator is then wrapped around the same
 * host, handles any deep link and is exposed as router. Back presses are swallowed while the
 * overlay container holds a fragment.
 */
package com.raltarel.android.ui.feature.delivery

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import app.delivery.ErrorReporter
import app.descriptor.ScreenDescriptor
import app.injection2.OverlayFragment
import app.instance.InstanceHolder
import app.navigation.DeliveryNavigator
import com.raltarel.android.R
import com.raltarel.android.model.wrapper.DeepLinkWrapper
import com.raltarel.android.ui.activity.BaseActivity
import extensions.ActivityUtils
import extensions.FragmentTransactionType
import extensions.commitFragment
import extensions.hasFragment

class DeliveryDetailActivity : BaseActivity(), OverlayFragment.FloatingHost {
    private var navigationController: DeliveryNavigator? = null

    override val layoutResId: Int
        get() = R.layout.activity_delivery_detail

    override fun showFragment(fragment: OverlayFragment<*>, tag: String) {
        supportFragmentManager.commitFragment(fragment, R.id.dynamic_module_container, tag)
    }

    /**
     * Unlike showFragment, this swaps out whatever fragment currently sits in the overlay
     * container.
     */
    override fun replaceFragment(fragment: OverlayFragment<*>, tag: String) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.dynamic_module_container, fragment, tag)
            .commit()
    }

    override fun hasFragment(tag: String): Boolean {
        return supportFragmentManager.findFragmentByTag(tag) != null
    }

    override fun findFragment(tag: String): OverlayFragment<*>? =
        supportFragmentManager.findFragmentByTag(tag) as? OverlayFragment<*>

    override fun addFragment(fragment: OverlayFragment<*>, tag: String) {
        // No implementation required
    }

    override fun onBackPressed() {
        // While the overlay container holds any fragment, the back press is treated as consumed
        // and nothing else happens, so the overlay stays on screen.
        val hasConsumedBackPress = hasDynamicModuleFragment()
        if (!hasConsumedBackPress) {
            super.onBackPressed()
        }
    }

    override fun dismissAll() {
        // No implementation required
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceHolder.getInstance().injectBaseActivity(this)

        // Validation of Extras
        val deliveryId = intent.getStringExtra("extra_selected_delivery_id")
        val deepLinkWrapper: DeepLinkWrapper? = intent.getParcelableExtra("extra_deep_link_wrapper")
        if(deepLinkWrapper != null) {
            // The wrapper is dropped from the intent once it is read, so later reads of this
            // intent no longer see it and the deep link is handled only from the local value.
            intent.removeExtra("extra_deep_link_wrapper")
        }
        // For example, an empty id "" with no wrapper fails this check, while an empty id with a
        // wrapper passes it and continues as a deep-link-only launch.
        if (deliveryId.isNullOrEmpty() && deepLinkWrapper == null) {
            val exception = IllegalStateException("A valid deliveryId or deepLinkWrapper must be provided")
            ErrorReporter.reportException(exception)
            finish()
            return
        }

        // Initializes the navigation controller
        val navHostFragment: NavHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as? NavHostFragment
                ?: return

        // When only a deep link was given, no graph is set here. If the nav host lookup above
        // fails, onCreate has already returned, with no router and no fullscreen layout.
        if (deliveryId?.isNotEmpty() == true) {
            // Getting parameters
            val isPreviousDelivery = intent.getBooleanExtra("extra_is_previous_delivery", false)
            // A missing order id list becomes an empty list, so the fragment arguments never hold
            // null for it.
            val orderIds = intent.getStringArrayListExtra("extra_selected_order_id") ?: emptyList()

            val args = DeliveryDetailFragment.createArguments(
                deliveryId = deliveryId,
                isPrevious = isPreviousDelivery,
                orderIds = orderIds,
                showCloseIcon = true
            )
            // Inflating graph with args
            val inflater = navHostFragment.navController.navInflater
            val graph = inflater.inflate(R.navigation.nav_delivery_graph)

            // Passing args together with the graph makes them the arguments of the graph's start
            // destination.
            navHostFragment.navController.setGraph(graph, args)
        }
        navigationController = DeliveryNavigator(navHostFragment)

        // The deep link is handled only after the navigator exists, because router returns null
        // until navigationController is assigned.
        deepLinkWrapper?.let { navigationController?.handleDeepLink(it) }
        ActivityUtils.setFullscreenLayout(this)
    }

    private fun hasDynamicModuleFragment() = supportFragmentManager.hasFragment(R.id.dynamic_module_container)

    override val screenDescriptor: ScreenDescriptor?
        get() = null

    override val router: DeliveryNavigator?
        get() = navigationController

    companion object DeliveryDetailNavigator {
        fun newIntentBuilder(context: Context, deliveryId: String?) = DeliveryDetailIntentBuilder(context, deliveryId)
    }

    /**
     * deliveryId may be null and is still written into the intent. The previous-delivery flag and
     * order ids are never set here, so onCreate falls back to false and an empty list.
     */
    class DeliveryDetailIntentBuilder(private val context: Context, private val deliveryId: String?) {

        private var mDeepLinkWrapper: DeepLinkWrapper? = null

        fun deepLinkWrapper(deepLinkWrapper: DeepLinkWrapper?) = apply { mDeepLinkWrapper = deepLinkWrapper }

        fun toIntent(): Intent = Intent(context, DeliveryDetailActivity::class.java).apply {
            mDeepLinkWrapper?.let { putExtra("extra_deep_link_wrapper", it) }
            putExtra("extra_selected_delivery_id", deliveryId)
        }
    }
}
