/*
 * Wraps AppModule.provideApplication as a javax.inject Provider, so the static provideApplication
 * and get() reach the module through one shared call.
 */
package app.di2;

import com.raltarel.android.PicnicApplication;

import javax.inject.Provider;

import dagger.internal.Preconditions;

/**
 * Supplies the PicnicApplication from AppModule.provideApplication. get() asks the module each time
 * and stores nothing itself.
 */
public final class ApplicationFactory implements Provider<PicnicApplication> {
    private final AppModule module;

    public ApplicationFactory(AppModule module) {
        this.module = module;
    }

    public static ApplicationFactory create(AppModule module) {
        return new ApplicationFactory(module);
    }

    public static PicnicApplication provideApplication(AppModule module) {
        // Dagger's Preconditions.checkNotNull throws NullPointerException carrying this message
        // when the module returns null, so a null application fails here rather than at its first
        // use.
        return Preconditions.checkNotNull(module.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public PicnicApplication get() {
        return provideApplication(this.module);
    }
}
