/*
 * Supplies an ImageLoader for dependency injection by calling the NavigationModule's
 * provideNavigationManager with a Context and an ErrorLogger. get() resolves both providers on
 * every call and passes the values through the static provideContextService.
 */
package app.di2;

import android.content.Context;
import app.monitoring.ErrorLogger;
import app.support.ImageLoader;

import javax.inject.Provider;

public final class ContextServiceFactory implements Provider<ImageLoader> {
  private final NavigationModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ErrorLogger> clientProvider;

  public ContextServiceFactory(NavigationModule module, Provider<Context> contextProvider,
      Provider<ErrorLogger> clientProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public ImageLoader get() {
    return provideContextService(module, contextProvider.get(), clientProvider.get());
  }

  public static ContextServiceFactory create(NavigationModule module,
      Provider<Context> contextProvider, Provider<ErrorLogger> clientProvider) {
    return new ContextServiceFactory(module, contextProvider, clientProvider);
  }

  /**
   * Lets callers that already hold the Context and the logger skip the providers. A null result
   * from the module ends in a NullPointerException with the message.
   */
  public static ImageLoader provideContextService(NavigationModule module, Context context,
      ErrorLogger client) {
    return dagger.internal.Preconditions.checkNotNull(module.provideNavigationManager(context, client), "Cannot return null from a non-@Nullable @Provides method");
  }
}
