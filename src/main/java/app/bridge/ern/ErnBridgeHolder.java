/*
 * Exposes one process-wide event bridge through a static accessor; the bridge is created when this
 * class is initialized. Callers register typed listeners on it and later remove them using the
 * UUID that each registration returns.
 */
package app.bridge.ern;

import com.midemex.designsystemapi.ern.api.CloseData;
import com.midemex.designsystemapi.ern.api.OpenPicnicPageData;
import com.midemex.designsystemapi.ern.api.OpenTargetData;
import com.midemex.designsystemapi.ern.api.ShowToastData;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEvent;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEventListener;

import java.util.UUID;

public final class ErnBridgeHolder {
    public static ErnEventBridge getInstance() {
        return instance;
    }

    /**
     * Created eagerly during class initialization, so getInstance never returns null and every
     * caller shares this one object.
     */
    private static final ErnEventBridge instance = new ErnEventBridgeImpl();

    /**
     * One shared marker instance, held privately by the holder.
     */
    private static final EmptyEventMarker emptyMarker = new EmptyEventMarkerImpl();

    /**
     * Each register method returns a UUID handle, and each unregister method takes such a handle
     * and returns the listener that the Electrode bridge removed.
     */
    public interface ErnEventBridge {
        UUID registerOpenTargetListener(ElectrodeBridgeEventListener<OpenTargetData> listener);

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterFirstListener(UUID id);

        UUID registerCloseListener(ElectrodeBridgeEventListener<CloseData> listener);

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterSecondListener(UUID id);

        UUID registerOpenPicnicPageListener(ElectrodeBridgeEventListener<OpenPicnicPageData> listener);

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterThirdListener(UUID id);

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterFourthListener(UUID id);

        UUID registerShowToastListener(ElectrodeBridgeEventListener<ShowToastData> listener);
    }

    public interface EmptyEventMarker {}
}
