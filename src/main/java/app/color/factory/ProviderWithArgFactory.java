/*
 * Supplies a TabViewFactory that the module's createConverterProcessor builds from a
 * ColorResolver, and rejects a null result through Dagger's checkNotNull. On each get the resolver
 * is fetched from its provider first and then passed to the module, so neither value is cached
 * here.
 */
package app.color.factory;

import app.scheduling.ColorResolver;
import app.tabbar.TabViewFactory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProviderWithArgFactory implements Provider<TabViewFactory> {
    private final ColorProcessorFactory module;
    private final Provider<ColorResolver> provider;

    public ProviderWithArgFactory(ColorProcessorFactory module, Provider<ColorResolver> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static ProviderWithArgFactory create(ColorProcessorFactory module, Provider<ColorResolver> provider) {
        return new ProviderWithArgFactory(module, provider);
    }

    /**
     * Usable directly when a ColorResolver is already at hand, which bypasses the provider.
     */
    public static TabViewFactory provideNonNull(ColorProcessorFactory module, ColorResolver colorResolver) {
        TabViewFactory converterProcessor = module.createConverterProcessor(colorResolver);
        return Preconditions.checkNotNull(converterProcessor, "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override // javax.inject.Provider
    public TabViewFactory get() {
        return provideNonNull(this.module, this.provider.get());
    }
}
