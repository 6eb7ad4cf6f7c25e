/*
 * Supplies a DeliveryRepository by calling AppModule.provideBusSubscriber with an ExceptionHandler
 * and a MainThreadBus, both held as providers. get() resolves them and passes them with the module
 * to the static proxy, which throws NullPointerException if the module returns null. No instance
 * is cached, so each get() reaches the module again.
 */
package app.di.providers;

import account.DeliveryRepository;
import app.exceptions.ExceptionHandler;
import app.ui.MainThreadBus;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ImageLoaderFactory implements Provider<DeliveryRepository> {
    private final AppModule module;

    private final Provider<ExceptionHandler> clockProvider;

    private final Provider<MainThreadBus> eventBusProvider;

    public ImageLoaderFactory(
            AppModule module,
            Provider<ExceptionHandler> clockProvider,
            Provider<MainThreadBus> eventBusProvider) {
        this.module = module;
        this.clockProvider = clockProvider;
        this.eventBusProvider = eventBusProvider;
    }

    public static ImageLoaderFactory create(
            AppModule module,
            Provider<ExceptionHandler> clockProvider,
            Provider<MainThreadBus> eventBusProvider) {
        return new ImageLoaderFactory(module, clockProvider, eventBusProvider);
    }

    public static DeliveryRepository proxyProvideImageLoader(
            AppModule instance,
            ExceptionHandler clock,
            MainThreadBus eventBus) {
        return Preconditions.checkNotNull(instance.provideBusSubscriber(clock, eventBus), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public DeliveryRepository get() {
        // The handler is resolved before the bus, following Java's left-to-right argument order;
        // if the handler provider throws, the bus is never requested.
        return proxyProvideImageLoader(this.module, this.clockProvider.get(), this.eventBusProvider.get());
    }
}
