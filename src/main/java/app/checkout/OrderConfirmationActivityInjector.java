/*
 * Static helpers that fill the dependency fields of an OrderConfirmationActivity, one field per
 * method, by plain assignment. The three calls are independent, so their order does not matter,
 * and a null argument is simply stored.
 */
package app.checkout;

import account.ArticleCache;

import app.support.DeepLinkRouter;

import app.ui.MainThreadBus;

import com.raltarel.android.ui.feature.checkout.orderconfirmation.OrderConfirmationActivity;

public final class OrderConfirmationActivityInjector {
    public static void injectPrimary(OrderConfirmationActivity instance, MainThreadBus mainThreadBus) {
        instance.bus = mainThreadBus;
    }

    public static void injectSecondary(OrderConfirmationActivity instance,
            DeepLinkRouter deepLinkRouter) {
        instance.navigationManager = deepLinkRouter;
    }

    public static void injectTertiary(OrderConfirmationActivity instance,
            ArticleCache articleCache) {
        instance.confirmationStore = articleCache;
    }
}
