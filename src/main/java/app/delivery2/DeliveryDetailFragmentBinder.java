/*
 * Field-injection helpers that write each dependency straight into a field of a delivery detail
 * fragment. Each static method sets exactly one field and does nothing else, so the field stays
 * unset until its helper is called, and calling a helper again overwrites the earlier value.
 */
package app.delivery2;

import app.analytics2.AnalyticsTracker;
import app.cart2.ShoppingCartManager;
import app.delivery.DateFormatter;

import com.raltarel.android.ui.feature.delivery.DeliveryDetailFragment;

import java.util.Locale;

public final class DeliveryDetailFragmentBinder {

    public static void injectAnalyticsTracker(DeliveryDetailFragment deliveryDetailFragment, AnalyticsTracker analyticsTracker) {
        deliveryDetailFragment.analyticsHelper = analyticsTracker;
    }

    public static void injectShoppingCartManager(DeliveryDetailFragment deliveryDetailFragment, ShoppingCartManager shoppingCartManager) {
        deliveryDetailFragment.cartControl = shoppingCartManager;
    }

    /**
     * The mapper passed here is stored in the deliveryConverter field, whatever the parameter is
     * called.
     */
    public static void injectTileEvents(DeliveryDetailFragment deliveryDetailFragment, DeliveryOverviewMapper tileEvents) {
        deliveryDetailFragment.deliveryConverter = tileEvents;
    }

    public static void injectLocale(DeliveryDetailFragment deliveryDetailFragment, Locale locale) {
        deliveryDetailFragment.locale = locale;
    }

    public static void injectDateFormatter(DeliveryDetailFragment deliveryDetailFragment, DateFormatter dateFormatter) {
        deliveryDetailFragment.stringFormatter = dateFormatter;
    }
}
