/*
 * Static helpers that each assign one dependency into a field of an OrderConfirmationFragment.
 * They do no checks and return nothing. A repeated call overwrites the earlier value, and the four
 * calls can run in any order.
 */
package app.checkout;

import app.delivery.DateFormatter;

import app.support.DeepLinkRouter;

import app.support.NotificationPermissionHelper;

import com.raltarel.android.ui.feature.checkout.orderconfirmation.OrderConfirmationFragment;

import viewmodel.ViewModelFactory;

public final class OrderConfirmationFragmentInjector {
    public static void injectPrimary(OrderConfirmationFragment instance,
            DeepLinkRouter deepLinkRouter) {
        instance.navigationManager = deepLinkRouter;
    }

    /**
     * Method names do not match the fields they set: this one sets permissionManager, and
     * injectEvents sets stringFormatter. Go by the assigned field.
     */
    public static void injectArguments(OrderConfirmationFragment instance,
            NotificationPermissionHelper notificationPermissionHelper) {
        instance.permissionManager = notificationPermissionHelper;
    }

    public static void injectEvents(OrderConfirmationFragment instance,
            DateFormatter dateFormatter) {
        instance.stringFormatter = dateFormatter;
    }

    public static void injectState(OrderConfirmationFragment instance,
            ViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
