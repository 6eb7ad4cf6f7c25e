/*
 * A single shared provider instance, but each get() call creates a new MessageStateMapper rather
 * than reusing one.
 */
package app.inject.household;

import javax.inject.Provider;

public final class SingletonViewProvider implements Provider<MessageStateMapper> {
    private static final SingletonViewProvider INSTANCE = new SingletonViewProvider();

    public static SingletonViewProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public MessageStateMapper get() {
        return new MessageStateMapper();
    }
}
