/*
 * Connects the BridgeApi interface to the Electrode bridge through two kinds of call. Register
 * methods subscribe a listener to one named incoming event and return the UUID that the library's
 * processor issues for that subscription. Unregister methods give that UUID back to the library.
 * updateVisibleListerProducts, notifyPageAppear and notifyPageDisappear send events outward with
 * EventProcessor instead. The class has no fields and keeps no record of the ids it hands out, so
 * each caller must keep its own UUID and must register before it can unregister. Removal looks
 * only at the id, so the event named in an unregister method does not limit what gets removed.
 */
package app.bridge4;

import com.midemex.shoppingapi.ern.api.AddAlternativeArticleData;
import com.midemex.shoppingapi.ern.api.AddArticleData;
import com.midemex.shoppingapi.ern.api.AddRecipeSectionData;
import com.midemex.shoppingapi.ern.api.OnAddToCalendarData;
import com.midemex.shoppingapi.ern.api.OnPageDismissData;
import com.midemex.shoppingapi.ern.api.OnPageScrollDirectionChangeData;
import com.midemex.shoppingapi.ern.api.OnRefreshData;
import com.midemex.shoppingapi.ern.api.OnSetSelectedSlotData;
import com.midemex.shoppingapi.ern.api.OnShowSnackbarData;
import com.midemex.shoppingapi.ern.api.OnShowToastData;
import com.midemex.shoppingapi.ern.api.OpenDeeplinkData;
import com.midemex.shoppingapi.ern.api.RemoveArticleData;
import com.midemex.shoppingapi.ern.api.RemoveGroupData;
import com.midemex.shoppingapi.ern.api.RemoveUnavailableArticlesData;
import com.midemex.shoppingapi.ern.api.ShowAlternativesData;
import com.midemex.shoppingapi.ern.api.ShowPdpData;
import com.midemex.shoppingapi.ern.api.ShowUnavailabilityInfoData;
import com.midemex.shoppingapi.ern.model.Product;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEvent;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEventListener;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder;
import com.walmartlabs.electrode.reactnative.bridge.EventListenerProcessor;
import com.walmartlabs.electrode.reactnative.bridge.EventProcessor;

import java.util.List;
import java.util.UUID;

/**
 * Every register method builds an EventListenerProcessor from a fixed event name and a payload
 * class. Every unregister method calls the same ElectrodeBridgeHolder.removeEventListener. All
 * event names share the prefix com.midemex.shoppingapi.ern.api.event., so new events should
 * keep it. Callers reach this package-private class through ErnBridge.getBridge().
 */
final class BridgeApiImpl implements ErnBridge.BridgeApi {

  /**
   * Passes only the id to the library, so this removes whichever listener holds that UUID, even
   * one registered for another event, and returns what the library reports for the removal.
   */
  @Override
  public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterOnRefresh(UUID id) {
    return ElectrodeBridgeHolder.removeEventListener(id);
  }

  /**
   * The listener receives each onRefresh payload converted to OnRefreshData; the UUID returned is
   * the only handle for removing it later.
   */
  @Override
  public UUID registerOnRefresh(ElectrodeBridgeEventListener<OnRefreshData> listener) {
    return new EventListenerProcessor<>(
      "com.midemex.shoppingapi.ern.api.event.onRefresh",
      OnRefreshData.class,
      listener
    ).execute();
  }

  /**
   * Removes by id alone, the same as every other unregister method here; pass the UUID that
   * registerOnHideSnackbar returned.
   */
  @Override
  public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterOnHideSnackbar(UUID id) {
    return ElectrodeBridgeHolder.removeEventListener(id);
  }

  /**
   * The payload type is plain String, so listeners get the raw value and no data class.
   */
  @Override
  public UUID registerOnHideSnackbar(ElectrodeBridgeEventListener<String> listener) {
    return new EventListenerProcessor<>(
      "com.midemex.shoppingapi.ern.api.event.onHideSnackbar",
      String.class,
      listener
    ).execute();
  }

  /**
   * Removes by id alone; the id should come from registerAddRecipeSection.
   */
  @Override
  public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterAddRecipeSection(UUID id) {
    return ElectrodeBridgeHolder.removeEventListener(id);
  }

  /**
   * Listeners receive the addRecipeSection payload converted to AddRecipeSectionData.
   */
  @Override
  public UUID registerAddRecipeSection(ElectrodeBridgeEventListener<AddRecipeSectionData> listener) {
    return new EventListenerProcessor<>(
      "com.midemex.shoppingapi.ern.api.event.addRecipeSection",
      AddRecipeSectionData.class,
      listener
    ).execute();
  }

  /**
   * Sends instead of subscribes: EventProcessor emits products as the payload of
   * updateVisibleListerProducts, and the method returns nothing, so there is no id to keep and
   * nothing to unregister.
   */
  @Override
  public void updateVisibleListerProducts(List<Product> products) {
    new EventProcessor<>(
      "com.midemex.shoppingapi.ern.api.event.updateVisibleListerProducts",
      products
    ).execute();
  }

  /**
   * Removes by id alone; pass the UUID from registerOnPageScrollDirectionChange.
   */
  @Override
  public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterOnPageScrollDirectionChange(UUID id) {
    return ElectrodeBridgeHolder.removeEventListener(id);
  }

  /**
   * Listeners receive the onPageScrollDirectionChange payload converted to
   * OnPageScrollDirectionChangeData.
   */
  @Override
  public UUID registerOnPageScrollDirectionChange(ElectrodeBridgeEventListener<OnPageScrollDirectionChangeData> listener) {
    return new EventListenerProcessor<>(
      "com.midemex.shoppingapi.ern.api.event.onPageScrollDirectionChange",
      OnPageScrollDirectionChangeData.class,
      listener
    ).execute();
  }

  /**
   * Removes by id alone; pass the UUID from registerRemoveGroup.
   */
  @Override
  public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterRemoveGroup(UUID id) {
    return ElectrodeBridgeHolder.removeEventListener(id);
  }

  /**
   * Listeners receive the removeGroup payload converted to RemoveGroupData.
   */
  @Override
  public UUID registerRemoveGroup(ElectrodeBridgeEventListener<RemoveGroupData> listener) {
    return new EventListenerProcessor<>(
      "com.midemex.shoppingapi.ern.api.event.removeGroup",
      RemoveGroupData.class,
      listener
    ).execute();
  }

  /**
   * Removes by id alone; pass the UUID from registerOnAddToCalendar.
   */
  @Override
  public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterOnAddToCalendar(UUID id) {
    return ElectrodeBridgeHolder.removeEventListener(id);
  }

  /**
   * Listeners receive the onAddToCalendar payload converted to OnAddToCalendarData.
   */
  @Override
  public UUID registerOnAddToCalendar(ElectrodeBridgeEventListener<OnAddToCalendarData> listener) {
    return new EventListenerProcessor<>(
      "com.midemex.shoppingapi.ern.api.event.onAddToCalendar",
      OnAddToCalendarData.class,
      listener
    ).execute();
  }

  /**
   * Removes by id alone; pass the UUID from registerRemoveArticle.
   */
  @Override
  public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterRemoveArticle(UUID id) {
    return ElectrodeBridgeHolder.removeEventListener(id);
  }

  /**
   * Listeners receive the removeArticle payload converted to RemoveArticleData.
   */
  @Override
  public UUID registerRemoveArticle(ElectrodeBridgeEventListener<RemoveArticleData> listener) {
    return new EventListenerProcessor<>(
      "com.midemex.shoppingapi.ern.api.event.removeArticle",
      RemoveArticleData.class,
      listener
    ).execute();
  }

  /**
   * Removes by id alone; pass the UUID from registerOpenDeeplink.
   */
  @Override
  public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterOpenDeeplink(UUID id) {
    return ElectrodeBridgeHolder.removeEventListener(id);
  }

  /**
   * Listeners receive the openDeeplink payload converted to OpenDeeplinkData.
   */
  @Override
  public UUID registerOpenDeeplink(ElectrodeBridgeEventListener<OpenDeeplinkData> listener) {
    return new EventListenerProcessor<>(
      "com.midemex.shoppingapi.ern.api.event.openDeeplink",
      OpenDeeplinkData.class,
      listener
    ).execute();
  }

  /**
   * Removes by id alone; pass the UUID from registerShowPdp.
   */
  @Override
  public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterShowPdp(UUID id) {
    return ElectrodeBridgeHolder.removeEventListener(id);
  }

  /**
   * Listeners receive the showPdp payload converted to ShowPdpData.
   */
  @Override
  public UUID registerShowPdp(ElectrodeBridgeEventListener<ShowPdpData> listener) {
    return new EventListenerProcessor<>(
      "com.midemex.shoppingapi.ern.api.event.showPdp",
      ShowPdpData.class,
      listener
    ).execute();
  }

  /**
   * Listeners receive the onShowToast payload converted to OnShowToastData; keep the UUID for
   * unregisterOnShowToast.
   */
  @Override
  public UUID registerOnShowToast(ElectrodeBridgeEventListener<OnShowToastData> listener) {
    return new EventListenerProcessor<>(
      "com.midemex.shoppingapi.ern.api.event.onShowToast",
      OnShowToastData.class,
      listener
    ).execute();
  }

  @Override
  public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterOnShowToast(UUID id) {
    return ElectrodeBridgeHolder.removeEventListener(id);
  }
  
  /**
   * Listeners receive the showUnavailabilityInfo payload converted to ShowUnavailabilityInfoData.
   */
  @Override
  public UUID registerShowUnavailabilityInfo(ElectrodeBridgeEventListener<ShowUnavailabilityInfoData> listener) {
    return new EventListenerProcessor<>(
      "com.midemex.shoppingapi.ern.api.event.showUnavailabilityInfo",
      ShowUnavailabilityInfoData.class,
      listener
    ).execute();
  }

  @Override
  public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterShowUnavailabilityInfo(UUID id) {
    return ElectrodeBridgeHolder.removeEventListener(id);
  }

  /**
   * Removes by id alone; pass the UUID from registerOnShowSnackbar, not one from
   * registerOnHideSnackbar, unless that listener is the one meant to go.
   */
  @Override
  public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterOnShowSnackbar(UUID id) {
    return ElectrodeBridgeHolder.removeEventListener(id);
  }

  /**
   * Listeners receive the onShowSnackbar payload converted to OnShowSnackbarData.
   */
  @Override
  public UUID registerOnShowSnackbar(ElectrodeBridgeEventListener<OnShowSnackbarData> listener) {
    return new EventListenerProcessor<>(
      "com.midemex.shoppingapi.ern.api.event.onShowSnackbar",
      OnShowSnackbarData.class,
      listener
    ).execute();
  }

  /**
   * The onRender payload arrives as a plain String. The UUID returned can be removed through any
   * unregister method in this class, because each of them removes by id alone.
   */
  @Override
  public UUID registerOnRender(ElectrodeBridgeEventListener<String> listener) {
    return new EventListenerProcessor<>(
      "com.midemex.shoppingapi.ern.api.event.onRender",
      String.class,
      listener
    ).execute();
  }
  
  /**
   * Listeners receive the addArticle payload converted to AddArticleData.
   */
  @Override
  public UUID registerAddArticle(ElectrodeBridgeEventListener<AddArticleData> listener) {
    return new EventListenerProcessor<>(
      "com.midemex.shoppingapi.ern.api.event.addArticle",
      AddArticleData.class,
      listener
    ).execute();
  }

  @Override
  public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterAddArticle(UUID id) {
    return ElectrodeBridgeHolder.removeEventListener(id);
  }

  /**
   * The cacheArticles payload arrives as a plain String and is not converted to any data class.
   */
  @Override
  public UUID registerCacheArticles(ElectrodeBridgeEventListener<String> listener) {
    return new EventListenerProcessor<>(
      "com.midemex.shoppingapi.ern.api.event.cacheArticles",
      String.class,
      listener
    ).execute();
  }

  @Override
  public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterCacheArticles(UUID id) {
    return ElectrodeBridgeHolder.removeEventListener(id);
  }

  /**
   * Listeners receive the removeUnavailableArticles payload converted to
   * RemoveUnavailableArticlesData.
   */
  @Override
  public UUID registerRemoveUnavailableArticles(ElectrodeBridgeEventListener<RemoveUnavailableArticlesData> listener) {
    return new EventListenerProcessor<>(
      "com.midemex.shoppingapi.ern.api.event.removeUnavailableArticles",
      RemoveUnavailableArticlesData.class,
      listener
    ).execute();
  }

  /**
   * Sends pageName unchanged under the event name onPageDisappear, which differs from this
   * method's name, so receivers must listen for onPageDisappear.
   */
  @Override
  public void notifyPageDisappear(String pageName) {
    new EventProcessor<>(
      "com.midemex.shoppingapi.ern.api.event.onPageDisappear",
      pageName
    ).execute();
  }

  @Override
  public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterRemoveUnavailableArticles(UUID id) {
    return ElectrodeBridgeHolder.removeEventListener(id);
  }

  @Override
  public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterOnPageDismiss(UUID id) {
    return ElectrodeBridgeHolder.removeEventListener(id);
  }

  /**
   * Listeners receive the onPageDismiss payload converted to OnPageDismissData.
   */
  @Override
  public UUID registerOnPageDismiss(ElectrodeBridgeEventListener<OnPageDismissData> listener) {
    return new EventListenerProcessor<>(
      "com.midemex.shoppingapi.ern.api.event.onPageDismiss",
      OnPageDismissData.class,
      listener
    ).execute();
  }

  /**
   * Sends pageName unchanged under the event name onPageAppear; like the other send methods, it
   * returns no id.
   */
  @Override
  public void notifyPageAppear(String pageName) {
    new EventProcessor<>(
      "com.midemex.shoppingapi.ern.api.event.onPageAppear",
      pageName
    ).execute();
  }

  @Override
  public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterOnSetSelectedSlot(UUID id) {
    return ElectrodeBridgeHolder.removeEventListener(id);
  }

  /**
   * Listeners receive the addAlternativeArticle payload converted to AddAlternativeArticleData.
   */
  @Override
  public UUID registerAddAlternativeArticle(ElectrodeBridgeEventListener<AddAlternativeArticleData> listener) {
    return new EventListenerProcessor<>(
      "com.midemex.shoppingapi.ern.api.event.addAlternativeArticle",
      AddAlternativeArticleData.class,
      listener
    ).execute();
  }

  @Override
  public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterAddAlternativeArticle(UUID id) {
    return ElectrodeBridgeHolder.removeEventListener(id);
  }

  /**
   * Listeners receive the showAlternatives payload converted to ShowAlternativesData.
   */
  @Override
  public UUID registerShowAlternatives(ElectrodeBridgeEventListener<ShowAlternativesData> listener) {
    return new EventListenerProcessor<>(
      "com.midemex.shoppingapi.ern.api.event.showAlternatives",
      ShowAlternativesData.class,
      listener
    ).execute();
  }

  /**
   * Listeners receive the onSetSelectedSlot payload converted to OnSetSelectedSlotData;
   * unregisterOnSetSelectedSlot takes the UUID returned here.
   */
  @Override
  public UUID registerOnSetSelectedSlot(ElectrodeBridgeEventListener<OnSetSelectedSlotData> listener) {
    return new EventListenerProcessor<>(
      "com.midemex.shoppingapi.ern.api.event.onSetSelectedSlot",
      OnSetSelectedSlotData.class,
      listener
    ).execute();
  }

  @Override
  public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterShowAlternatives(UUID id) {
    return ElectrodeBridgeHolder.removeEventListener(id);
  }

}
