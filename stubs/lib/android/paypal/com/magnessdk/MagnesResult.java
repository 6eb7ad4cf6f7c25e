// Stand-in for PayPal's device-data collector (Magnes SDK): what one collection gave.
package lib.android.paypal.com.magnessdk;

import org.json.JSONObject;

public final class MagnesResult {
    private final JSONObject deviceInfo;
    private final String paypalClientMetaDataId;

    MagnesResult(JSONObject deviceInfo, String paypalClientMetaDataId) {
        this.deviceInfo = deviceInfo;
        this.paypalClientMetaDataId = paypalClientMetaDataId;
    }

    public JSONObject getDeviceInfo() {
        return deviceInfo;
    }

    public String getPaypalClientMetaDataId() {
        return paypalClientMetaDataId;
    }
}
