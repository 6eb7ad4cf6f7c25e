/*
 * Intro screen whose navigation runs through an IntroNavigator built on the layout's
 * NavHostFragment and fed the intent extras. That navigator also serves as the router for back
 * handling and deep-link hosting.
 */
package com.raltarel.android.ui.activity

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import app.descriptor.ScreenDescriptor
import app.instance.InstanceHolder
import app.navigation.IntroNavigator
import com.raltarel.android.R
import extensions.ActivityUtils

class IntroScreenActivity : BaseActivity() {

    override val layoutResId: Int
        get() = R.layout.activity_intro

    private var introPresenter: IntroNavigator? = null

    override val screenDescriptor: ScreenDescriptor?
        get() = null

    override val router: IntroNavigator?
        get() = introPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceHolder.getInstance().injectIntroScreenActivity(this)
        // If the layout lacks the NavHostFragment, onCreate stops here, leaving router null and
        // the fullscreen layout not applied.
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.navHostFragment) as? NavHostFragment ?: return
        introPresenter = IntroNavigator(accountControl, featureProvider, navHostFragment).also { it.handleArguments(intent.extras) }
        ActivityUtils.setFullscreenLayout(this)
    }

}
