/*
 * Assigns an AnalyticsTracker into a PMLContainerView's analyticsHelper field.
 */
package com.raltarel.android.ui.container;

import app.analytics2.AnalyticsTracker;

public final class PMLContainerViewInjector {
  public static void injectPresenter(PMLContainerView instance, AnalyticsTracker presenter) {
    instance.analyticsHelper = presenter;
  }
}
