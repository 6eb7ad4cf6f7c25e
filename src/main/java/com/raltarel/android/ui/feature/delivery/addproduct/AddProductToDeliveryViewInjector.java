/*
 * Writes dependencies straight into an AddProductToDeliveryView: injectPresenter sets its date
 * formatter field and injectCoordinator sets its deep link router field.
 */
package com.raltarel.android.ui.feature.delivery.addproduct;

import app.delivery.DateFormatter;

import app.support.DeepLinkRouter;

public final class AddProductToDeliveryViewInjector {
  public static void injectPresenter(AddProductToDeliveryView instance, DateFormatter presenter) {
    instance.formatter = presenter;
  }

  public static void injectCoordinator(AddProductToDeliveryView instance,
      DeepLinkRouter navigationManager) {
    instance.navigationManager = navigationManager;
  }
}
