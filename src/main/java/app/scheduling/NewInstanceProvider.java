/*
 * Stateless provider exposed as a shared singleton. Each get() returns a new ColorResolver, so
 * callers never share a resolver through it.
 */
package app.scheduling;

import javax.inject.Provider;

public final class NewInstanceProvider implements Provider<ColorResolver> {
    private static final NewInstanceProvider INSTANCE = new NewInstanceProvider();

    public static NewInstanceProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public ColorResolver get() {
        return new ColorResolver();
    }
}
