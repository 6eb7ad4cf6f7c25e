package com.altenia.pdp.api.events;

import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEvent;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEventListener;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder;
import com.walmartlabs.electrode.reactnative.bridge.EventListenerProcessor;

import java.util.UUID;

/**
 * Events of the product details mini-app: close (its payload is the view id), cart and wishlist
 * counts, add to cart, link and back. Every payload names the view id of the page that sent it.
 * events() always returns the same shared instance.
 */
public final class PdpApi {
    private static final Events events = new EventsImpl();

    public interface Events {
        /**
         * Each add returns the UUID that removes this listener.
         */
        UUID addCloseEventListener(ElectrodeBridgeEventListener<String> listener);

        UUID addCartCountEventListener(ElectrodeBridgeEventListener<CartCountEvent> listener);

        UUID addWishlistCountEventListener(ElectrodeBridgeEventListener<WishlistCountEvent> listener);

        UUID addAddToCartEventListener(ElectrodeBridgeEventListener<AddToCartEvent> listener);

        UUID addLinkEventListener(ElectrodeBridgeEventListener<LinkEvent> listener);

        UUID addBackEventListener(ElectrodeBridgeEventListener<BackEvent> listener);

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeCloseEventListener(UUID id);

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeCartCountEventListener(UUID id);

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeWishlistCountEventListener(UUID id);

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeAddToCartEventListener(UUID id);

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeLinkEventListener(UUID id);

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeBackEventListener(UUID id);
    }

    public static Events events() {
        return events;
    }

    private static final class EventsImpl implements Events {
        static final String PREFIX = "com.altenia.pdp.api.events.event.";

        @Override
        public UUID addCloseEventListener(ElectrodeBridgeEventListener<String> listener) {
            return new EventListenerProcessor<>(PREFIX + "closeEvent", String.class, listener).execute();
        }

        @Override
        public UUID addCartCountEventListener(ElectrodeBridgeEventListener<CartCountEvent> listener) {
            return new EventListenerProcessor<>(PREFIX + "cartCountEvent", CartCountEvent.class, listener).execute();
        }

        @Override
        public UUID addWishlistCountEventListener(ElectrodeBridgeEventListener<WishlistCountEvent> listener) {
            return new EventListenerProcessor<>(PREFIX + "wishlistCountEvent", WishlistCountEvent.class, listener).execute();
        }

        @Override
        public UUID addAddToCartEventListener(ElectrodeBridgeEventListener<AddToCartEvent> listener) {
            return new EventListenerProcessor<>(PREFIX + "addToCartEvent", AddToCartEvent.class, listener).execute();
        }

        @Override
        public UUID addLinkEventListener(ElectrodeBridgeEventListener<LinkEvent> listener) {
            return new EventListenerProcessor<>(PREFIX + "linkEvent", LinkEvent.class, listener).execute();
        }

        @Override
        public UUID addBackEventListener(ElectrodeBridgeEventListener<BackEvent> listener) {
            return new EventListenerProcessor<>(PREFIX + "backEvent", BackEvent.class, listener).execute();
        }

        @Override
        public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeCloseEventListener(UUID id) {
            return ElectrodeBridgeHolder.removeEventListener(id);
        }

        @Override
        public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeCartCountEventListener(UUID id) {
            return ElectrodeBridgeHolder.removeEventListener(id);
        }

        @Override
        public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeWishlistCountEventListener(UUID id) {
            return ElectrodeBridgeHolder.removeEventListener(id);
        }

        @Override
        public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeAddToCartEventListener(UUID id) {
            return ElectrodeBridgeHolder.removeEventListener(id);
        }

        @Override
        public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeLinkEventListener(UUID id) {
            return ElectrodeBridgeHolder.removeEventListener(id);
        }

        @Override
        public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeBackEventListener(UUID id) {
            return ElectrodeBridgeHolder.removeEventListener(id);
        }
    }
}
