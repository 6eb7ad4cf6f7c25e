// Stand-in for the VGS Collect React Native bridge's view helpers: a field given focus by a prop
// tells JavaScript as a focus event would.
package views;

import android.view.View;

import com.facebook.react.bridge.ReactContext;

import events.ViewEvents;

public final class ViewUtils {
    private ViewUtils() {
    }

    public static void sendFocusEvent(View view) {
        ViewEvents.onFocusChange(view, true, view.getId(), (ReactContext) view.getContext());
    }
}
