/*
 * Onboarding activity that only inflates the pager layout when it is created, after
 * BaseLocaleActivity's own onCreate has run.
 */
package com.raltarel.android.ui.activity

import android.os.Bundle
import app.activity.BaseLocaleActivity
import com.raltarel.android.R

/**
 * Simple activity to display the "initial onboarding"
 */
class OnboardingPagerActivity : BaseLocaleActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The layout is inflated only after the base class's onCreate has run.
    setContentView(R.layout.activity_onboarding_pager)
  }

  companion object {
  }

}
