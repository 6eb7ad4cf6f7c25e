/*
 * Hosts a page whose start is the global navigation graph, fed by a Bundle that the caller passes
 * through createIntent. The same activity acts as OverlayFragment.FloatingHost, placing overlay
 * fragments in the dynamic module container. Back presses are taken by that container while it
 * holds a fragment. The router handed to those fragments exists only after onCreate has set up the
 * nav host.
 */
package com.raltarel.android.ui.feature.page

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import app.descriptor.ScreenDescriptor
import app.injection2.OverlayFragment
import app.instance.InstanceHolder
import app.navigation.GlobalNavigator
import com.raltarel.android.R
import com.raltarel.android.ui.activity.BaseActivity
import extensions.ActivityUtils
import extensions.FragmentTransactionType
import extensions.commitFragment
import extensions.hasFragment

class PageActivity : BaseActivity(), OverlayFragment.FloatingHost {

    /**
     * Stays null until onCreate has found the nav host, so router returns null before that or when
     * the host is absent.
     */
    private var navigator: GlobalNavigator? = null

    override val screenDescriptor: ScreenDescriptor?
        get() = null

    override val layoutResId: Int
        get() = R.layout.activity_page

    // Lets a fragment in the dynamic module container consume the back press first
    private fun handleBackPress(): Boolean =
        supportFragmentManager.hasFragment(R.id.dynamic_module_container)

    override fun addFragment(
        fragment: OverlayFragment<*>,
        tag: String
    ) {
        // Uses ADD, so the new fragment stacks over any fragment already in the container;
        // showFragment uses commitFragment's default type instead.
        supportFragmentManager.commitFragment(
            fragment,
            R.id.dynamic_module_container,
            tag,
            FragmentTransactionType.ADD
        )
    }

    override fun showFragment(fragment: OverlayFragment<*>, tag: String) {
        supportFragmentManager.commitFragment(
            fragment, R.id.dynamic_module_container, tag
        )
    }

    override fun replaceFragment(fragment: OverlayFragment<*>, tag: String) {
    }

    override fun findFragment(tag: String): OverlayFragment<*>? {
        // A fragment found under this tag that is not an OverlayFragment yields null, while
        // hasFragment would still return true for it.
        return supportFragmentManager.findFragmentByTag(tag) as? OverlayFragment<*>
    }

    override fun hasFragment(tag: String): Boolean {
        return supportFragmentManager.findFragmentByTag(tag) != null
    }

    override fun dismissAll() {
    }

    override val router: GlobalNavigator?
        get() = navigator

    override fun onBackPressed() {
        // While any fragment is in the dynamic container, the press returns here without calling
        // super, so the activity is not finished.
        if (handleBackPress()) return
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceHolder.getInstance().injectBaseActivity(this)

        // Without the page bundle there is nothing to show, so the activity finishes and skips the
        // graph setup.
        val args = intent.getBundleExtra("page_bundle") ?: run {
            finish()
            return
        }

        val navHost = supportFragmentManager.findFragmentById(
            R.id.nav_host_container
        ) as? NavHostFragment ?: return
        val inflater = navHost.navController.navInflater
        val graph: NavGraph = inflater.inflate(R.navigation.nav_global_graph)
        // The bundle becomes the arguments of the graph's start destination.
        navHost.navController.setGraph(graph, args)
        navigator = GlobalNavigator(featureProvider, navHost)
        ActivityUtils.setFullscreenLayout(this)
    }

    companion object {

        fun createIntent(context: Context, pageBundle: Bundle): Intent {
            val intent = Intent(context, PageActivity::class.java)
            intent.putExtra("page_bundle", pageBundle)
            return intent
        }
    }
}
