package search;

import account.PmlRepository;
import app.search.SearchPageViewModel;
import javax.inject.Provider;
import viewmodel.SchedulerProvider;

/**
 * Builds a new SearchPageViewModel on every get().
 */
public final class SearchViewModelFactory implements Provider<SearchPageViewModel> {
    private final Provider<PmlRepository> pmlRepositoryProvider;
    private final Provider<SchedulerProvider> schedulerProviderProvider;

    public SearchViewModelFactory(Provider<PmlRepository> pmlRepositoryProvider, Provider<SchedulerProvider> schedulerProviderProvider) {
        this.pmlRepositoryProvider = pmlRepositoryProvider;
        this.schedulerProviderProvider = schedulerProviderProvider;
    }

    public static SearchViewModelFactory create(Provider<PmlRepository> pmlRepositoryProvider, Provider<SchedulerProvider> schedulerProviderProvider) {
        return new SearchViewModelFactory(pmlRepositoryProvider, schedulerProviderProvider);
    }

    public static SearchPageViewModel newInstance(PmlRepository pmlRepository, SchedulerProvider schedulerProvider) {
        return new SearchPageViewModel(pmlRepository, schedulerProvider);
    }

    @Override
    public SearchPageViewModel get() {
        return newInstance(pmlRepositoryProvider.get(), schedulerProviderProvider.get());
    }
}
