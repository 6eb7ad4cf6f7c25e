/*
 * Implements the event bridge on top of the Electrode React Native bridge library. Each add method
 * wraps the caller's listener in an EventListenerProcessor bound to a fixed event name and payload
 * class, runs it, and returns the UUID of the registration. Each removeEventListenerN method hands
 * that UUID to ElectrodeBridgeHolder.removeEventListener and returns what it gives back.
 * notifyUserUpdateNative instead emits an event through EventProcessor. The class has no fields,
 * so all registration state lives in the library's holder.
 */
package app.bridge3;

import com.midemex.profileapi.ern.model.NavigationData;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEvent;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEventListener;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder;
import com.walmartlabs.electrode.reactnative.bridge.EventListenerProcessor;
import com.walmartlabs.electrode.reactnative.bridge.EventProcessor;
import com.walmartlabs.electrode.reactnative.bridge.None;

import java.util.UUID;

/**
 * Package-private, so code outside app.bridge3 reaches it only through BridgeRegistry.getBridge().
 */
final class EventBridgeImpl implements BridgeRegistry.EventBridge {


    /**
     * Package-private constructor; BridgeRegistry creates the single instance held in its static
     * field.
     */
    EventBridgeImpl() {
    }

    @Override
    public UUID addUserLogoutListener(ElectrodeBridgeEventListener<None> listener) {
        // None.class as the payload class marks an event that carries no data; the event name
        // string must match the one used by the sending side, or the listener is never called.
        return (new EventListenerProcessor<>("com.midemex.profileapi.ern.api.event.onUserLogoutRequest", None.class, listener)).execute();
    }

    @Override
    public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeEventListener1(UUID uuid) {
        // All eight removal methods have the same body, so any of them removes whichever
        // registration the UUID names, no matter which add method produced it.
        return ElectrodeBridgeHolder.removeEventListener(uuid);
    }

    @Override
    public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeEventListener2(UUID uuid) {
        return ElectrodeBridgeHolder.removeEventListener(uuid);
    }

    @Override
    public UUID addNavigateListener(ElectrodeBridgeEventListener<NavigationData> listener) {
        // NavigationData is passed as the payload class, so this listener is typed to navigation
        // data rather than None.
        return (new EventListenerProcessor<>("com.midemex.profileapi.ern.api.event.navigate", NavigationData.class, listener)).execute();
    }

    @Override
    public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeEventListener3(UUID uuid) {
        return ElectrodeBridgeHolder.removeEventListener(uuid);
    }

    @Override
    public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeEventListener4(UUID uuid) {
        return ElectrodeBridgeHolder.removeEventListener(uuid);
    }

    @Override
    public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeEventListener5(UUID uuid) {
        return ElectrodeBridgeHolder.removeEventListener(uuid);
    }

    @Override
    public UUID addProfileDismissListener(ElectrodeBridgeEventListener<None> listener) {
        // Same pattern as the other no-data subscriptions: only the event name differs, and the
        // returned UUID is the caller's only handle for removal.
        return (new EventListenerProcessor<>("com.midemex.profileapi.ern.api.event.onProfileDismiss", None.class, listener)).execute();
    }

    @Override
    public UUID addAvatarUpdateListener(ElectrodeBridgeEventListener<None> listener) {
        return (new EventListenerProcessor<>("com.midemex.profileapi.ern.api.event.onAvatarUpdate", None.class, listener)).execute();
    }

    @Override
    public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeEventListener6(UUID uuid) {
        return ElectrodeBridgeHolder.removeEventListener(uuid);
    }

    @Override
    public UUID addUserUpdateFusionListener(ElectrodeBridgeEventListener<None> listener) {
        return (new EventListenerProcessor<>("com.midemex.profileapi.ern.api.event.onUserUpdateFusion", None.class, listener)).execute();
    }

    @Override
    public UUID addDeleteAccountListener(ElectrodeBridgeEventListener<None> listener) {
        return (new EventListenerProcessor<>("com.midemex.profileapi.ern.api.event.onDeleteAccount", None.class, listener)).execute();
    }

    @Override
    public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeEventListener7(UUID uuid) {
        return ElectrodeBridgeHolder.removeEventListener(uuid);
    }

    @Override
    public UUID addAddressUpdateListener(ElectrodeBridgeEventListener<None> listener) {
        return (new EventListenerProcessor<>("com.midemex.profileapi.ern.api.event.onAddressUpdate", None.class, listener)).execute();
    }

    /**
     * Emits onUserUpdateNative through EventProcessor with a null payload argument; no listener is
     * registered and no UUID is produced, so there is nothing to remove later.
     */
    @Override
    public void notifyUserUpdateNative() {
        (new EventProcessor<>("com.midemex.profileapi.ern.api.event.onUserUpdateNative", null)).execute();
    }

    @Override
    public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeEventListener8(UUID uuid) {
        return ElectrodeBridgeHolder.removeEventListener(uuid);
    }

    @Override
    public UUID addPhoneNumberUpdateListener(ElectrodeBridgeEventListener<String> listener) {
        // String.class as the payload type gives listeners the phone number event's data as a
        // plain string.
        return (new EventListenerProcessor<>("com.midemex.profileapi.ern.api.event.onPhoneNumberUpdate", String.class, listener)).execute();
    }
}
