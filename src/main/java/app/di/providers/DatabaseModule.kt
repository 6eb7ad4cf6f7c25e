/*
 * Opens the Room database stored in the file picnic.db and hands out its user and message DAOs,
 * each taken from the database object passed in.
 */
package app.di.providers

import android.content.Context
import app.message.MessageDao
import app.user.UserDao
import com.raltarel.android.data.local.PicnicDatabase
import androidx.room.Room

class DatabaseModule {

    /**
     * Applies the 1-to-2 and 2-to-3 migrations. When a stored version has no migration path,
     * fallbackToDestructiveMigration lets Room drop and recreate the tables, losing their data.
     * Each call builds a new database object.
     */
    fun provideDatabase(context: Context): PicnicDatabase =
        Room.databaseBuilder(context, PicnicDatabase::class.java, "picnic.db")
            .addMigrations(PicnicDatabase.migration1To2, PicnicDatabase.migration2To3)
            .fallbackToDestructiveMigration()
            .build()

    fun provideUserDataDao(db: PicnicDatabase): UserDao = db.userDao()

    fun provideMessageDao(db: PicnicDatabase): MessageDao = db.messageDao()
}
