/*
 * Creates a new DeepLinkRouter on each call from the five dependencies it receives.
 */
package app.di2;

import account.GtinResolver;
import account.StoreAccessRepository;
import app.analytics2.AnalyticsTracker;
import app.features.FeatureFlags;
import app.support.DeepLinkRouter;
import viewmodel.SchedulerProvider;

public class ControllerModule {
    public DeepLinkRouter provideController(AnalyticsTracker tracker, GtinResolver resolver, StoreAccessRepository repository, SchedulerProvider provider, FeatureFlags featureFlags) {
        // The repository goes before the resolver here, the reverse of this method's parameter
        // order; keep that when editing the call.
        return new DeepLinkRouter(tracker, repository, resolver, provider, featureFlags);
    }
}
