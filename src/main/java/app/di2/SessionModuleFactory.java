/*
 * Exposes SessionModule.provideSession as a Provider of LocaleManager. That method constructs a
 * LocaleManagerImpl each time, so every get() returns a new instance, and a null result would
 * raise NullPointerException.
 */
package app.di2;

import app.delivery.LocaleManager;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class SessionModuleFactory implements Provider<LocaleManager> {
  private final SessionModule module;

  public SessionModuleFactory(SessionModule module) {
    this.module = module;
  }

  public static SessionModuleFactory create(SessionModule module) {
    return new SessionModuleFactory(module);
  }

  public static LocaleManager provideSession(SessionModule module) {
    return Preconditions.checkNotNull(module.provideSession(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public LocaleManager get() {
    return provideSession(this.module);
  }
}
