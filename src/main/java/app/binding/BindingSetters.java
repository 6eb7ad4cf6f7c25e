/*
 * Static helpers that inject collaborators into a ShoppingTileView by assigning its fields
 * directly, each call overwriting one field.
 */
package app.binding;

import app.deeplink.DeeplinkHandler;
import app.support.DeepLinkRouter;

import com.google.gson.Gson;

public final class BindingSetters {
  public static void setDelegate(ShoppingTileView shoppingTileView,
      DeeplinkHandler deeplinkHandler) {
    shoppingTileView.deeplinkHandler = deeplinkHandler;
  }

  /**
   * Writes the gson field.
   */
  public static void setRepository(ShoppingTileView shoppingTileView,
      Gson gson) {
    shoppingTileView.gson = gson;
  }

  public static void setSettings(ShoppingTileView shoppingTileView,
      DeepLinkRouter deepLinkRouter) {
    // The router is stored in the navigationManager field.
    shoppingTileView.navigationManager = deepLinkRouter;
  }
}
