/*
 * Supplies a MessageDao by handing the database object to DatabaseModule.provideMessageDao. The
 * database is resolved from its provider on every get() before the DAO is requested, so whether
 * calls share one database depends on the provider passed in. A null DAO from the module raises
 * NullPointerException.
 */
package app.di.providers;

import app.message.MessageDao;

import com.raltarel.android.data.local.PicnicDatabase;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseDaoFactory implements Provider<MessageDao> {
    private final DatabaseModule module;

    private final Provider<PicnicDatabase> databaseProvider;

    public DatabaseDaoFactory(DatabaseModule module, Provider<PicnicDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    public static DatabaseDaoFactory create(DatabaseModule module, Provider<PicnicDatabase> databaseProvider) {
        return new DatabaseDaoFactory(module, databaseProvider);
    }

    public static MessageDao proxyProvideDao(DatabaseModule instance, PicnicDatabase database) {
        return Preconditions.checkNotNull(instance.provideMessageDao(database), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public MessageDao get() {
        return proxyProvideDao(this.module, this.databaseProvider.get());
    }
}
