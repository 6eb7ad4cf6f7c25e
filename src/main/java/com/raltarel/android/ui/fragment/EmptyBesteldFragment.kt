/*
 * Shows the empty state of the purchased list and reports a LISTER screen with category_id
 * empty_purchases to analytics when it becomes visible. Dependencies are injected in onCreate
 * through InstanceHolder, and newInstance stores the position and a traditional flag in the
 * arguments.
 */
package com.raltarel.android.ui.fragment

import android.os.Bundle
import com.raltarel.android.R
import account.AccountManager
import app.analytics2.AnalyticsTracker
import app.descriptor.ScreenDescriptor
import app.descriptor.ScreenType
import app.features.FeatureFlags
import app.instance.InstanceHolder
import com.raltarel.android.ui.feature.storefront.StorefrontSection
import java.util.Locale
import javax.inject.Inject

/**
 * Displays empty purchased list.
 */
class EmptyBesteldFragment : BaseFragment(), AnalyticsTracker.ScreenDescriptorProvider {

    @Inject lateinit var accountService: AccountManager
    @Inject lateinit var analyticsHelper: AnalyticsTracker
    @Inject lateinit var accountControl: AccountManager
    @Inject lateinit var accessController: FeatureFlags

    private var storefront: StorefrontSection? = null

    override fun getLayoutResId(): Int = R.layout.fragment_empty_besteld

    private fun getScreen(): ScreenType {
        return ScreenType.LISTER
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceHolder.getInstance().injectEmptyBesteldFragment(this)
    }

    /**
     * Built anew on each read from the LISTER screen type.
     */
    override val screenDescriptor: ScreenDescriptor? get() {
        return AnalyticsTracker.EventBuilder(getScreen())
            .putParam("category_id", "empty_purchases".toLowerCase(Locale.ENGLISH)).buildScreen()
    }

    /**
     * Tracks only when the caller reports visible and the fragment is also isVisible, so a call
     * before the view is shown sends nothing.
     */
    fun fragmentBecameVisible(visible: Boolean) {
        if (visible && isVisible) {
            if (storefront != null) {
                storefront!!.onVisibilityChanged(true)
            }
            val event = screenDescriptor
            if (event != null) {
                analyticsHelper.trackScreen(event)
            }
        }
    }

    companion object {
        /**
         * The position goes under extra_position, and extra_empty_besteld_traditional is always
         * true for fragments made here.
         */
        fun newInstance(position: Int): EmptyBesteldFragment {
            val fragment = EmptyBesteldFragment()
            val bundle = Bundle()
            bundle.putInt("extra_position", position)
            bundle.putBoolean("extra_empty_besteld_traditional", true)
            fragment.arguments = bundle
            return fragment
        }
    }
}
