// Stand-in for PayPal's device-data collector (Magnes SDK): the environment the data is for.
package lib.android.paypal.com.magnessdk;

public enum MagnesEnvironment {
    LIVE,
    SANDBOX
}
