/*
 * Supplies a UserDao by calling DatabaseModule.provideUserDataDao on a database obtained from the
 * injected provider. get() fetches the database first and then asks the module, through the static
 * proxy, for the DAO. A null DAO is turned into a NullPointerException rather than handed on.
 */
package app.di.providers;

import app.user.UserDao;

import com.raltarel.android.data.local.PicnicDatabase;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EventDaoFactory implements Provider<UserDao> {
    private final DatabaseModule module;
    private final Provider<PicnicDatabase> databaseProvider;

    public EventDaoFactory(DatabaseModule databaseModule, Provider<PicnicDatabase> provider) {
        this.module = databaseModule;
        this.databaseProvider = provider;
    }

    public static EventDaoFactory create(DatabaseModule databaseModule, Provider<PicnicDatabase> provider) {
        return new EventDaoFactory(databaseModule, provider);
    }

    /**
     * Applies the same null check as get() but needs no factory instance.
     */
    public static UserDao proxyProvideEventDao(DatabaseModule databaseModule, PicnicDatabase picnicDatabase) {
        return Preconditions.checkNotNull(databaseModule.provideUserDataDao(picnicDatabase), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override // javax.inject.Provider
    public UserDao get() {
        return proxyProvideEventDao(this.module, this.databaseProvider.get());
    }
}
