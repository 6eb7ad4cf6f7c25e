/*
 * Shows the profile navigation graph and lets overlay fragments appear on top of it in a separate
 * container. onCreate injects dependencies and inflates the graph into the nav host. It passes the
 * init-data bundle from the intent extras as the start arguments and creates the ProfileNavigator
 * that serves as router. Overlays shown or replaced through the FloatingHost methods go into the
 * dynamic module container. Back presses are ignored while that container holds a fragment.
 */
package com.raltarel.android.modules.profile.ui

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import com.raltarel.android.R
import com.raltarel.android.ui.activity.BaseActivity
import app.descriptor.ScreenDescriptor
import extensions.ActivityUtils
import extensions.FragmentTransactionType
import extensions.commitFragment
import extensions.hasFragment
import app.injection2.OverlayFragment
import initdata.InitData
import app.instance.InstanceHolder
import app.navigation.BaseNavigator
import navigation2.ProfileNavigator

class ProfileActivity : BaseActivity(), OverlayFragment.FloatingHost {
    private var navigator: ProfileNavigator? = null

    private fun hasDynamicModule(): Boolean {
        return supportFragmentManager.hasFragment(R.id.dynamic_module_container)
    }

    override val layoutResId: Int
        get() = R.layout.activity_profile

    override val router: BaseNavigator?
        get() = navigator

    override fun showFragment(fragment: OverlayFragment<*>, tag: String) {
        supportFragmentManager.commitFragment(
            fragment,
            R.id.dynamic_module_container,
            tag
        )
    }

    override fun addFragment(fragment: OverlayFragment<*>, tag: String) {
        // NO-OP
    }

    override fun replaceFragment(fragment: OverlayFragment<*>, tag: String) {
        supportFragmentManager.commitFragment(
            fragment,
            R.id.dynamic_module_container,
            tag,
            FragmentTransactionType.REPLACE
        )
    }

    /**
     * Returns null both when no fragment has the tag and when the tagged fragment is not an
     * OverlayFragment.
     */
    override fun findFragment(tag: String): OverlayFragment<*>? {
        return supportFragmentManager.findFragmentByTag(tag) as? OverlayFragment<*>?
    }

    override fun hasFragment(tag: String): Boolean {
        return supportFragmentManager.findFragmentByTag(tag) != null
    }

    override fun dismissAll() {
        // NO-OP
    }

    override val screenDescriptor: ScreenDescriptor?
        get() = null

    override fun onBackPressed() {
        // While the dynamic container holds any fragment, the activity's default back handling is
        // skipped entirely.
        if (hasDynamicModule()) return
        super.onBackPressed()
    }

    companion object {
        /**
         * Nests ProfileFragment's argument bundle under the same key that onCreate reads with
         * getBundle, so the graph's start destination receives a bundle whose
         * "extra_profile_init_data" entry holds the InitData.
         */
        fun createArgs(initData: InitData): Bundle {
            return bundleOf(
                "extra_profile_init_data" to ProfileFragment.createArgsFromInitData(
                    initData
                )
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceHolder.getInstance().injectBaseActivity(this)

        // Without a NavHostFragment the method stops here, which leaves navigator, and so router,
        // null and skips the fullscreen layout.
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as? NavHostFragment
                ?: return
        val navController = navHostFragment.navController
        val graph = navController.navInflater.inflate(R.navigation.nav_fusion_profile_graph)
        navController.setGraph(graph, intent.extras?.getBundle("extra_profile_init_data"))
        navigator = ProfileNavigator(featureProvider, navHostFragment = navHostFragment)
        ActivityUtils.setFullscreenLayout(activity = this)
    }
}
