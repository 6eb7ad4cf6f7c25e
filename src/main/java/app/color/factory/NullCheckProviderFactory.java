/*
 * Supplies a PillTextViewFactory from the module's createDefaultProcessor and rejects a null
 * result through Dagger's checkNotNull. Each get calls the module again, so no instance is cached
 * here.
 */
package app.color.factory;

import app.ui.pill.PillTextViewFactory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NullCheckProviderFactory implements Provider<PillTextViewFactory> {
    private final ColorProcessorFactory module;

    public NullCheckProviderFactory(ColorProcessorFactory module) {
        this.module = module;
    }

    public static NullCheckProviderFactory create(ColorProcessorFactory module) {
        return new NullCheckProviderFactory(module);
    }

    /**
     * This method is static, so callers can obtain the value without building a provider first.
     */
    public static PillTextViewFactory provideNonNull(ColorProcessorFactory module) {
        PillTextViewFactory defaultProcessor = module.createDefaultProcessor();
        return Preconditions.checkNotNull(defaultProcessor, "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override // javax.inject.Provider
    public PillTextViewFactory get() {
        return provideNonNull(module);
    }
}
