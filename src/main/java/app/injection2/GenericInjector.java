/*
 * Writes the given FeatureFlags into the overlay fragment's featureProvider field, overwriting it.
 */
package app.injection2;

import app.features.FeatureFlags;

public final class GenericInjector<T> {
    public static <T> void inject(OverlayFragment<T> overlayFragment, FeatureFlags featureFlags) {
        overlayFragment.featureProvider = featureFlags;
    }
}
