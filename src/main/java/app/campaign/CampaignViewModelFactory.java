package app.campaign;

import app.cart2.ShoppingCartManager;
import app.cart4.UserSessionStream;
import javax.inject.Provider;
import viewmodel.SchedulerProvider;

/**
 * Builds a new CampaignViewModel on every get().
 */
public final class CampaignViewModelFactory implements Provider<CampaignViewModel> {
    private final Provider<UserSessionStream> userSessionStreamProvider;
    private final Provider<ShoppingCartManager> shoppingCartManagerProvider;
    private final Provider<SchedulerProvider> schedulerProviderProvider;

    public CampaignViewModelFactory(Provider<UserSessionStream> userSessionStreamProvider, Provider<ShoppingCartManager> shoppingCartManagerProvider, Provider<SchedulerProvider> schedulerProviderProvider) {
        this.userSessionStreamProvider = userSessionStreamProvider;
        this.shoppingCartManagerProvider = shoppingCartManagerProvider;
        this.schedulerProviderProvider = schedulerProviderProvider;
    }

    public static CampaignViewModelFactory create(Provider<UserSessionStream> userSessionStreamProvider, Provider<ShoppingCartManager> shoppingCartManagerProvider, Provider<SchedulerProvider> schedulerProviderProvider) {
        return new CampaignViewModelFactory(userSessionStreamProvider, shoppingCartManagerProvider, schedulerProviderProvider);
    }

    public static CampaignViewModel newInstance(UserSessionStream userSessionStream, ShoppingCartManager shoppingCartManager, SchedulerProvider schedulerProvider) {
        return new CampaignViewModel(userSessionStream, shoppingCartManager, schedulerProvider);
    }

    @Override
    public CampaignViewModel get() {
        return newInstance(userSessionStreamProvider.get(), shoppingCartManagerProvider.get(), schedulerProviderProvider.get());
    }
}
