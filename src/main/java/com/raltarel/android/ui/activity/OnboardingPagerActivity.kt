package com.raltarel.android.ui.activity

import android.os.Bundle
import com.raltarel.android.R

/**
 * Simple activity to display the "initial onboarding"
 */
class OnboardingPagerActivity : BaseSimpleActivity() {

  /**
   * Only inflates the onboarding pager layout; nothing is restored from savedInstanceState here.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_onboarding_pager)
  }

  companion object {
  }

}
