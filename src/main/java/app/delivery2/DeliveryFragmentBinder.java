/*
 * Writes a delivery repository and a user session stream directly into the fragment's
 * deliveryControl and pageInteractor fields, one field per method; a repeat call replaces the
 * earlier value.
 */
package app.delivery2;

import account.DeliveryRepository;

import app.cart4.UserSessionStream;

import com.raltarel.android.ui.feature.delivery.DeliveryFragment;

public final class DeliveryFragmentBinder {

    public static void injectDeliveryRepository(DeliveryFragment deliveryFragment, DeliveryRepository deliveryRepository) {
        deliveryFragment.deliveryControl = deliveryRepository;
    }

    public static void injectUserSessionStream(DeliveryFragment deliveryFragment, UserSessionStream userSessionStream) {
        deliveryFragment.pageInteractor = userSessionStream;
    }
}
