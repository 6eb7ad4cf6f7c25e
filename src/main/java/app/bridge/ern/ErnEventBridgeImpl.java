/*
 * Implements the bridge by wrapping each listener in an Electrode EventListenerProcessor, keyed by
 * a fixed event name and payload class, and returns the UUID from its execute() call. All four
 * unregister variants make the same ElectrodeBridgeHolder.removeEventListener call. As a result,
 * any of them removes a listener by its UUID, whichever event the listener was registered for.
 */
package app.bridge.ern;

import com.midemex.designsystemapi.ern.api.CloseData;
import com.midemex.designsystemapi.ern.api.OpenPicnicPageData;
import com.midemex.designsystemapi.ern.api.OpenTargetData;
import com.midemex.designsystemapi.ern.api.ShowToastData;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEvent;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEventListener;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder;
import com.walmartlabs.electrode.reactnative.bridge.EventListenerProcessor;

import java.util.UUID;

final class ErnEventBridgeImpl implements ErnBridgeHolder.ErnEventBridge {
    @Override
    public UUID registerOpenTargetListener(ElectrodeBridgeEventListener<OpenTargetData> listener) {
        // Events are matched by this name string, so it must stay identical to the name the
        // emitter uses. The class tells the processor which type to turn the payload into before
        // the listener receives it.
        return new EventListenerProcessor<>("com.midemex.designsystemapi.ern.api.event.openTarget", OpenTargetData.class, listener).execute();
    }

    @Override
    public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterFirstListener(UUID id) {
        // Removal depends only on the UUID. Passing a handle from another register method still
        // removes that other listener.
        return ElectrodeBridgeHolder.removeEventListener(id);
    }

    @Override
    public UUID registerCloseListener(ElectrodeBridgeEventListener<CloseData> listener) {
        return new EventListenerProcessor<>("com.midemex.designsystemapi.ern.api.event.close", CloseData.class, listener).execute();
    }

    @Override
    public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterSecondListener(UUID id) {
        return ElectrodeBridgeHolder.removeEventListener(id);
    }

    @Override
    public UUID registerOpenPicnicPageListener(ElectrodeBridgeEventListener<OpenPicnicPageData> listener) {
        // Same pattern as the other register methods, with the page-opening event name and payload
        // type.
        return new EventListenerProcessor<>(
                "com.midemex.designsystemapi.ern.api.event.openPicnicPage", OpenPicnicPageData.class, listener).execute();
    }

    @Override
    public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterThirdListener(UUID id) {
        return ElectrodeBridgeHolder.removeEventListener(id);
    }

    @Override
    public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterFourthListener(UUID id) {
        // Behaves exactly like the other unregister methods: the UUID alone decides which listener
        // is removed.
        return ElectrodeBridgeHolder.removeEventListener(id);
    }

    @Override
    public UUID registerShowToastListener(ElectrodeBridgeEventListener<ShowToastData> listener) {
        return new EventListenerProcessor<>("com.midemex.designsystemapi.ern.api.event.showToast", ShowToastData.class, listener).execute();
    }
}
