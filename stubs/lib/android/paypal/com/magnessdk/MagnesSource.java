// Stand-in for PayPal's device-data collector (Magnes SDK, lib.android.paypal.com.magnessdk),
// which cannot be had here: which integration collects the data.
package lib.android.paypal.com.magnessdk;

public enum MagnesSource {
    PAYPAL,
    BRAINTREE
}
