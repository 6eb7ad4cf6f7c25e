package com.raltarel.android.ui.fragment

import android.os.Bundle
import com.raltarel.android.R
import com.raltarel.android.analytics.AnalyticsHelper
import com.raltarel.android.analytics.model.AnalyticsEvent
import com.raltarel.android.analytics.model.AnalyticsScreen
import com.raltarel.android.configuration.AppConfiguration
import com.raltarel.android.control.AccountControl
import com.raltarel.android.control.AccountService
import com.raltarel.android.control.feature.AccessController
import com.raltarel.android.ui.feature.storefront.StorefrontSection
import java.util.Locale
import javax.inject.Inject

/**
 * Displays empty purchased list.
 */
class EmptyBesteldFragment : BaseFragment(), AnalyticsHelper.AnalyticsTrackable {

    @Inject lateinit var accountService: AccountService
    @Inject lateinit var analyticsHelper: AnalyticsHelper
    @Inject lateinit var accountControl: AccountControl
    @Inject lateinit var accessController: AccessController

    private var storefront: StorefrontSection? = null

    override val layoutResId: Int
        get() = R.layout.fragment_empty_besteld

    private fun getScreen(): AnalyticsScreen {
        return AnalyticsScreen.LISTER
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injected fields are unusable before this call.
        AppConfiguration.AppComponent.instance().inject(this)
    }

    override fun getAnalyticsBuilder(): AnalyticsEvent? {
        return AnalyticsHelper.EventBuilder(getScreen())
            .addParameter("category_id", "empty_purchases".toLowerCase(Locale.ENGLISH)).build()
    }

    fun fragmentBecameVisible(visible: Boolean) {
        // Requires both the caller's flag and the fragment's own visibility, so hidden instances
        // never track; each qualifying call tracks the event again.
        if (visible && isVisible) {
            if (storefront != null) {
                storefront!!.onVisibilityChanged(true)
            }
            val event = getAnalyticsBuilder()
            if (event != null) {
                analyticsHelper.track(event)
            }
        }
    }

    companion object {
        fun newInstance(position: Int): EmptyBesteldFragment {
            val fragment = EmptyBesteldFragment()
            val bundle = Bundle()
            bundle.putInt("extra_position", position)
            // Always true for instances created through this factory.
            bundle.putBoolean("extra_empty_besteld_traditional", true)
            fragment.arguments = bundle
            return fragment
        }
    }
}
