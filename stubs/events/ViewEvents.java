// Stand-in for the VGS Collect React Native bridge's view events: a field's focus and blur go to
// JavaScript as "topFocus"/"topBlur" view events through the UIManager's event dispatcher.
package events;

import android.view.View;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.HashMap;
import java.util.Map;

public final class ViewEvents {
    private ViewEvents() {
    }

    public static void onFocusChange(View view, boolean hasFocus, int viewId, ReactContext context) {
        UIManagerModule uiManager = context.getNativeModule(UIManagerModule.class);
        if (uiManager == null) {
            return;
        }
        final String name = hasFocus ? "topFocus" : "topBlur";
        uiManager.getEventDispatcher().dispatchEvent(new Event(viewId) {
            @Override
            public String getEventName() {
                return name;
            }

            @Override
            public void dispatch(RCTEventEmitter rctEventEmitter) {
                rctEventEmitter.receiveEvent(getViewTag(), name, null);
            }
        });
    }

    public static Map<String, Object> getExportedConstants() {
        Map<String, Object> constants = new HashMap<>();
        constants.put("topFocus", registration("onFocus"));
        constants.put("topBlur", registration("onBlur"));
        return constants;
    }

    private static Map<String, Object> registration(String name) {
        Map<String, Object> map = new HashMap<>();
        map.put("registrationName", name);
        return map;
    }
}
