/*
 * Holds one process-wide EventBridge and declares the interfaces that the bridge and a marker
 * object implement. Callers fetch the bridge through getBridge() and use it to subscribe to
 * profile events by name. Each subscription returns a UUID, which the caller keeps and later
 * passes to a removal method to unsubscribe. The bridge can also fire one outgoing event, and none
 * of its methods are backed by state in this class.
 */
package app.bridge3;

import com.midemex.profileapi.ern.model.NavigationData;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEvent;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEventListener;
import com.walmartlabs.electrode.reactnative.bridge.None;

import java.util.UUID;

public final class BridgeRegistry {

    private static final BridgeMarker noOpBridge = new NoOpBridge();
    /**
     * Created once when the class initializes, so every getBridge() call returns this same
     * instance.
     */
    private static final EventBridge bridge = new EventBridgeImpl();

    public static EventBridge getBridge() {
        return bridge;
    }

    /**
     * Declares no methods; it only gives the marker instance a type.
     */
    public interface BridgeMarker {};

    /**
     * Each add method returns a UUID naming its registration. EventBridgeImpl routes all eight
     * removeEventListenerN methods to the same removal call, so any of them can take any of these
     * UUIDs.
     */
    public interface EventBridge {

        UUID addUserLogoutListener(ElectrodeBridgeEventListener<None> listener);

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeEventListener1(UUID uuid);

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeEventListener2(UUID uuid);

        UUID addNavigateListener(ElectrodeBridgeEventListener<NavigationData> listener);

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeEventListener3(UUID uuid);

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeEventListener4(UUID uuid);

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeEventListener5(UUID uuid);

        UUID addProfileDismissListener(ElectrodeBridgeEventListener<None> listener);

        UUID addAvatarUpdateListener(ElectrodeBridgeEventListener<None> listener);

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeEventListener6(UUID uuid);

        UUID addUserUpdateFusionListener(ElectrodeBridgeEventListener<None> listener);

        UUID addDeleteAccountListener(ElectrodeBridgeEventListener<None> listener);

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeEventListener7(UUID uuid);

        UUID addAddressUpdateListener(ElectrodeBridgeEventListener<None> listener);

        /**
         * Sends an event instead of subscribing to one, so it takes no listener and returns
         * nothing.
         */
        void notifyUserUpdateNative();

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeEventListener8(UUID uuid);

        /**
         * The only subscription whose listener is typed to String; NavigationData is used by
         * addNavigateListener, and the rest use None.
         */
        UUID addPhoneNumberUpdateListener(ElectrodeBridgeEventListener<String> listener);
    }
}
