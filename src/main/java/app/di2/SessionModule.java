/*
 * Creates a new LocaleManagerImpl as the LocaleManager on each call.
 */
package app.di2;

import app.delivery.LocaleManager;
import app.delivery.LocaleManagerImpl;

public class SessionModule {
    public LocaleManager provideSession() {
        return new LocaleManagerImpl();
    }
}
