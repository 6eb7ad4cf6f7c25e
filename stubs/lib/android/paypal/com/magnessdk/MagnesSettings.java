// Stand-in for PayPal's device-data collector (Magnes SDK): the collector's settings.
package lib.android.paypal.com.magnessdk;

import android.content.Context;

public final class MagnesSettings {
    final Context context;
    final MagnesSource source;
    final MagnesEnvironment environment;
    final String appGuid;

    private MagnesSettings(Builder b) {
        context = b.context;
        source = b.source;
        environment = b.environment;
        appGuid = b.appGuid;
    }

    public static final class Builder {
        private final Context context;
        private MagnesSource source = MagnesSource.PAYPAL;
        private MagnesEnvironment environment = MagnesEnvironment.LIVE;
        private String appGuid;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMagnesSource(MagnesSource source) {
            this.source = source;
            return this;
        }

        public Builder setMagnesEnvironment(MagnesEnvironment environment) {
            this.environment = environment;
            return this;
        }

        public Builder setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }

        public MagnesSettings build() {
            return new MagnesSettings(this);
        }
    }
}
