/*
 * Turns AppModule.provideFirebaseMessaging into a Provider of FirebaseMessaging, feeding it a
 * Context taken from the injected Context provider on every get(). No FirebaseMessaging is stored,
 * so each call reaches the module.
 */
package app.di2;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class MessagingFactory implements Provider<FirebaseMessaging> {
    private final AppModule module;
    private final Provider<Context> contextProvider;

    public MessagingFactory(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static MessagingFactory create(AppModule module, Provider<Context> contextProvider) {
        return new MessagingFactory(module, contextProvider);
    }

    public static FirebaseMessaging provideFirebaseMessaging(AppModule module, Context context) {
        // The module receives the Context directly. A null FirebaseMessaging from it is turned
        // into a NullPointerException with the fixed message instead of being passed on.
        return Preconditions.checkNotNull(module.provideFirebaseMessaging(context), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public FirebaseMessaging get() {
        return provideFirebaseMessaging(this.module, this.contextProvider.get());
    }
}
