/*
 * Supplies a ReloadSignal from AppModule.provideDeviceStateHandler, whose only argument is an
 * ExceptionHandler taken from the stored provider. get() resolves the handler and passes it
 * through the static proxy, which raises NullPointerException on a null result. Each call reaches
 * the module again, and this class holds no instance.
 */
package app.di.providers;

import account.ReloadSignal;
import app.exceptions.ExceptionHandler;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkMonitorFactory implements Provider<ReloadSignal> {
    private final AppModule module;

    private final Provider<ExceptionHandler> clockProvider;

    public NetworkMonitorFactory(AppModule module, Provider<ExceptionHandler> clockProvider) {
        this.module = module;
        this.clockProvider = clockProvider;
    }

    public static NetworkMonitorFactory create(AppModule module, Provider<ExceptionHandler> clockProvider) {
        return new NetworkMonitorFactory(module, clockProvider);
    }

    public static ReloadSignal proxyProvideNetworkMonitor(AppModule instance, ExceptionHandler clock) {
        return Preconditions.checkNotNull(instance.provideDeviceStateHandler(clock), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ReloadSignal get() {
        return proxyProvideNetworkMonitor(this.module, this.clockProvider.get());
    }
}
