package app.binding;

import app.deeplink.DeeplinkHandler;
import app.support.DeepLinkRouter;

import json.JsonConverter;

public final class BindingSetters {
  /**
   * These setters assign fields directly.
   */
  public static void setDelegate(ShoppingTileView shoppingTileView,
      DeeplinkHandler deeplinkHandler) {
    shoppingTileView.deeplinkHandler = deeplinkHandler;
  }

  /**
   * Writes the jsonConverter field.
   */
  public static void setRepository(ShoppingTileView shoppingTileView,
      JsonConverter jsonConverter) {
    shoppingTileView.jsonConverter = jsonConverter;
  }

  /**
   * Writes the navigationManager field.
   */
  public static void setSettings(ShoppingTileView shoppingTileView,
      DeepLinkRouter deepLinkRouter) {
    shoppingTileView.navigationManager = deepLinkRouter;
  }
}
