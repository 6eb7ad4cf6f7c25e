/*
 * Declares the BridgeApi contract for the bridge and exposes a single shared implementation of it.
 * A static initializer builds one EmptyMarkerImpl and one BridgeApiImpl when the class loads.
 * getBridge returns that same BridgeApiImpl on every call, so all callers share one stateless
 * object. Most events come as a register method returning a UUID paired with an unregister method
 * taking that UUID. Three methods instead send data outward and return nothing.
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

import java.util.List;
import java.util.UUID;

public final class ErnBridge {

  /**
   * Declares no methods and is implemented by EmptyMarkerImpl; ErnBridge holds one instance of it.
   */
  public interface EmptyMarker {}


  /**
   * Subscriptions return a UUID that the caller must keep and later pass to the matching
   * unregister method. The three void methods push data out and have no id or unregister step.
   */
  public interface BridgeApi {

    UUID registerOnRefresh(
      ElectrodeBridgeEventListener<OnRefreshData> listener
    );

    /**
     * Takes only the UUID; in BridgeApiImpl, removal does not check which event the id was
     * registered for.
     */
    ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterOnRefresh(UUID id);


    UUID registerOnHideSnackbar(
      ElectrodeBridgeEventListener<String> listener
    );

    ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterOnHideSnackbar(UUID id);


    UUID registerAddRecipeSection(
      ElectrodeBridgeEventListener<AddRecipeSectionData> listener
    );

    ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterAddRecipeSection(UUID id);


    /**
     * BridgeApiImpl sends the list unchanged as the payload of the updateVisibleListerProducts
     * event.
     */
    void updateVisibleListerProducts(List<Product> list);

    UUID registerOnPageScrollDirectionChange(
      ElectrodeBridgeEventListener<OnPageScrollDirectionChangeData> listener
    );

    ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterOnPageScrollDirectionChange(UUID id);


    UUID registerRemoveGroup(
      ElectrodeBridgeEventListener<RemoveGroupData> listener
    );

    ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterRemoveGroup(UUID id);


    UUID registerOnAddToCalendar(
      ElectrodeBridgeEventListener<OnAddToCalendarData> listener
    );

    ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterOnAddToCalendar(UUID id);


    UUID registerRemoveArticle(
      ElectrodeBridgeEventListener<RemoveArticleData> listener
    );

    ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterRemoveArticle(UUID id);


    UUID registerOpenDeeplink(
      ElectrodeBridgeEventListener<OpenDeeplinkData> listener
    );

    ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterOpenDeeplink(UUID id);


    UUID registerShowPdp(
      ElectrodeBridgeEventListener<ShowPdpData> listener
    );

    ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterShowPdp(UUID id);


    UUID registerOnShowToast(
      ElectrodeBridgeEventListener<OnShowToastData> listener
    );

    ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterOnShowToast(UUID id);
    
    UUID registerShowUnavailabilityInfo(
      ElectrodeBridgeEventListener<ShowUnavailabilityInfoData> listener
    );

    ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterShowUnavailabilityInfo(UUID id);


    UUID registerOnShowSnackbar(
      ElectrodeBridgeEventListener<OnShowSnackbarData> listener
    );

    ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterOnShowSnackbar(UUID id);


    /**
     * Returns a UUID like the other register methods. In BridgeApiImpl, every unregister method
     * removes by id alone, so any one of them accepts this id.
     */
    UUID registerOnRender(
      ElectrodeBridgeEventListener<String> listener
    );
    
    UUID registerAddArticle(
      ElectrodeBridgeEventListener<AddArticleData> listener
    );

    ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterAddArticle(UUID id);


    UUID registerCacheArticles(
      ElectrodeBridgeEventListener<String> listener
    );

    ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterCacheArticles(UUID id);


    UUID registerRemoveUnavailableArticles(
      ElectrodeBridgeEventListener<RemoveUnavailableArticlesData> listener
    );

    ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterRemoveUnavailableArticles(UUID id);


    /**
     * BridgeApiImpl sends pageId unchanged as the payload of the onPageDisappear event.
     */
    void notifyPageDisappear(String pageId);


    UUID registerOnPageDismiss(
      ElectrodeBridgeEventListener<OnPageDismissData> listener
    );

    ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterOnPageDismiss(UUID id);


    /**
     * BridgeApiImpl sends pageId unchanged as the payload of the onPageAppear event.
     */
    void notifyPageAppear(String pageId);


    UUID registerAddAlternativeArticle(
      ElectrodeBridgeEventListener<AddAlternativeArticleData> listener
    );

    ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterAddAlternativeArticle(UUID id);


    UUID registerShowAlternatives(
      ElectrodeBridgeEventListener<ShowAlternativesData> listener
    );

    ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterShowAlternatives(UUID id);


    UUID registerOnSetSelectedSlot(
      ElectrodeBridgeEventListener<OnSetSelectedSlotData> listener
    );

    ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterOnSetSelectedSlot(UUID id);


  }

  /**
   * Final and set once in the static block, so it never changes after class load and cannot be
   * swapped for another implementation.
   */
  private static final BridgeApi bridgeApi;
  private static final EmptyMarker emptyMarker;

  static {
    // Runs once when ErnBridge is initialised, before getBridge can return.
    emptyMarker = new EmptyMarkerImpl();
    bridgeApi = new BridgeApiImpl();
  }

  /**
   * Returns the same BridgeApiImpl on every call and never builds a new one.
   */
  public static BridgeApi getBridge() {
    return bridgeApi;
  }

}
