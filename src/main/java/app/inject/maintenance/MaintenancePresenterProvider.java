/*
 * Provider that builds a new NotificationPermissionViewModel on each get(). It takes a
 * StoreAccessRepository and a SchedulerProvider from the two wrapped providers at that moment.
 */
package app.inject.maintenance;

import account.StoreAccessRepository;

import viewmodel.SchedulerProvider;

import javax.inject.Provider;

public final class MaintenancePresenterProvider implements Provider<NotificationPermissionViewModel> {
    private final Provider<StoreAccessRepository> apiProvider;

    private final Provider<SchedulerProvider> repositoryProvider;

    public MaintenancePresenterProvider(Provider<StoreAccessRepository> api, Provider<SchedulerProvider> repository) {
        apiProvider = api;
        repositoryProvider = repository;
    }

    /**
     * Static factory that does the same as the constructor.
     */
    public static MaintenancePresenterProvider create(Provider<StoreAccessRepository> api, Provider<SchedulerProvider> repository) {
        return new MaintenancePresenterProvider(api, repository);
    }

    @Override
    public NotificationPermissionViewModel get() {
        // Arguments follow the constructor's order: repository first, then scheduler provider.
        // Both providers are resolved again on every call.
        return new NotificationPermissionViewModel(apiProvider.get(), repositoryProvider.get());
    }
}
