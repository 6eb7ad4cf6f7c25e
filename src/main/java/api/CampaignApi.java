package api;

import com.midemex.campaignapi.ern.api.OnCampaignCloseData;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEvent;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEventListener;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder;
import com.walmartlabs.electrode.reactnative.bridge.EventListenerProcessor;

import java.util.UUID;

/**
 * Events of the campaign mini-app. events() always returns the same shared instance.
 */
public final class CampaignApi {
    private static final Events events = new EventsImpl();

    public interface Events {
        /**
         * Returns the UUID that removes this listener.
         */
        UUID addCloseListener(ElectrodeBridgeEventListener<OnCampaignCloseData> listener);

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeCloseListener(UUID id);
    }

    public static Events events() {
        return events;
    }

    private static final class EventsImpl implements Events {
        @Override
        public UUID addCloseListener(ElectrodeBridgeEventListener<OnCampaignCloseData> listener) {
            return new EventListenerProcessor<>("com.midemex.campaignapi.ern.api.event.onCampaignClose", OnCampaignCloseData.class, listener).execute();
        }

        @Override
        public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeCloseListener(UUID id) {
            return ElectrodeBridgeHolder.removeEventListener(id);
        }
    }
}
