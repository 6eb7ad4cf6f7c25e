/*
 * Builds a DeepLinkRouter for injection from five dependencies, each held as its own Provider and
 * resolved only when get() runs. get() pulls the analytics tracker, GTIN resolver, store access
 * repository, scheduler provider and feature flags and passes them to the static
 * provideController. That method calls ControllerModule.provideController and rejects a null
 * result. The providers are asked on every get(), so whether dependencies are shared is decided by
 * those providers, not by this class.
 */
package app.di2;

import account.GtinResolver;
import account.StoreAccessRepository;
import app.analytics2.AnalyticsTracker;
import app.features.FeatureFlags;
import app.support.DeepLinkRouter;
import viewmodel.SchedulerProvider;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class ControllerFactory implements Provider<DeepLinkRouter> {
    private final ControllerModule module;
    private final Provider<AnalyticsTracker> analyticsTrackerProvider;
    private final Provider<GtinResolver> gtinResolverProvider;
    private final Provider<StoreAccessRepository> storeAccessRepositoryProvider;
    private final Provider<SchedulerProvider> schedulerProvider;
    private final Provider<FeatureFlags> featureFlagsProvider;

    public ControllerFactory(ControllerModule module, Provider<AnalyticsTracker> analyticsTrackerProvider, Provider<GtinResolver> gtinResolverProvider, Provider<StoreAccessRepository> storeAccessRepositoryProvider, Provider<SchedulerProvider> schedulerProvider, Provider<FeatureFlags> featureFlagsProvider) {
        this.module = module;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
        this.gtinResolverProvider = gtinResolverProvider;
        this.storeAccessRepositoryProvider = storeAccessRepositoryProvider;
        this.schedulerProvider = schedulerProvider;
        this.featureFlagsProvider = featureFlagsProvider;
    }

    public static ControllerFactory create(ControllerModule module, Provider<AnalyticsTracker> analyticsTrackerProvider, Provider<GtinResolver> gtinResolverProvider, Provider<StoreAccessRepository> storeAccessRepositoryProvider, Provider<SchedulerProvider> schedulerProvider, Provider<FeatureFlags> featureFlagsProvider) {
        return new ControllerFactory(module, analyticsTrackerProvider, gtinResolverProvider, storeAccessRepositoryProvider, schedulerProvider, featureFlagsProvider);
    }

    /**
     * Parameters follow the module method's order, resolver before repository. ControllerModule
     * itself reorders them for the router constructor.
     */
    public static DeepLinkRouter provideController(ControllerModule module, AnalyticsTracker tracker, GtinResolver resolver, StoreAccessRepository repository, SchedulerProvider provider, FeatureFlags featureFlags) {
        return Preconditions.checkNotNull(module.provideController(tracker, resolver, repository, provider, featureFlags), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public DeepLinkRouter get() {
        // Java evaluates these provider lookups left to right, so the dependencies are obtained in
        // argument order, and a provider that throws stops the call before the module runs.
        return provideController(this.module, this.analyticsTrackerProvider.get(), this.gtinResolverProvider.get(), this.storeAccessRepositoryProvider.get(), this.schedulerProvider.get(), this.featureFlagsProvider.get());
    }
}
