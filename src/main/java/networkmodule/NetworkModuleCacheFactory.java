package networkmodule;

import android.content.Context;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Cache;

/**
 * Provides the HTTP cache from NetworkModule.provideCache.
 */
public final class NetworkModuleCacheFactory implements Provider<Cache> {
    private final NetworkModule module;

    private final Provider<Context> contextProvider;

    public NetworkModuleCacheFactory(NetworkModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static NetworkModuleCacheFactory create(NetworkModule module, Provider<Context> contextProvider) {
        return new NetworkModuleCacheFactory(module, contextProvider);
    }

    public static Cache provideCache(NetworkModule module, Context context) {
        return Preconditions.checkNotNull(module.provideCache(context), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Cache get() {
        return provideCache(module, contextProvider.get());
    }
}
