// Stand-in for PayPal's device-data collector (Magnes SDK, lib.android.paypal.com.magnessdk), which
// cannot be had here. It collects the device data the real SDK describes (device, OS, screen,
// locale, time zone, app) into a JSON object and gives the client metadata id the data is filed
// under (the one passed in, else a new one); nothing is sent anywhere.
package lib.android.paypal.com.magnessdk;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public final class Magnes {
    private static final Magnes INSTANCE = new Magnes();
    private MagnesSettings settings;

    private Magnes() {
    }

    public static Magnes getInstance() {
        return INSTANCE;
    }

    public synchronized void setUp(MagnesSettings settings) {
        this.settings = settings;
    }

    public synchronized MagnesResult collectAndSubmit(Context context, String clientMetaDataId, HashMap<String, String> additionalData) {
        if (settings == null) {
            throw new IllegalStateException("Magnes is not set up");
        }
        String id = clientMetaDataId == null || clientMetaDataId.isEmpty()
                ? UUID.randomUUID().toString().replace("-", "") : clientMetaDataId;
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            JSONObject info = new JSONObject()
                    .put("app_guid", settings.appGuid)
                    .put("app_id", context.getPackageName())
                    .put("source", settings.source.name())
                    .put("environment", settings.environment.name())
                    .put("os_type", "Android")
                    .put("os_version", Build.VERSION.RELEASE)
                    .put("device_model", Build.MODEL)
                    .put("screen_width", metrics.widthPixels)
                    .put("screen_height", metrics.heightPixels)
                    .put("locale", Locale.getDefault().toString())
                    .put("time_zone", TimeZone.getDefault().getID())
                    .put("pairing_id", id);
            for (Map.Entry<String, String> e : additionalData.entrySet()) {
                info.put(e.getKey(), e.getValue());
            }
            return new MagnesResult(info, id);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
