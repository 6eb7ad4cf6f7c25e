/*
 * Writes dependencies straight into a SnackbarContainerView: injectPresenter sets its analytics
 * tracker field and injectNavigator sets its deep link router field.
 */
package com.raltarel.android.ui.container;

import app.analytics2.AnalyticsTracker;

import app.support.DeepLinkRouter;

public final class SnackbarContainerViewInjector {
  public static void injectPresenter(SnackbarContainerView instance, AnalyticsTracker presenter) {
    instance.analyticsHelper = presenter;
  }

  public static void injectNavigator(SnackbarContainerView instance,
      DeepLinkRouter navigationManager) {
    instance.navigationManager = navigationManager;
  }
}
