/*
 * Declares a Room database that exposes user and message DAOs and carries schema migrations from
 * version 1 to 2 and from 2 to 3. The migrations take effect only when passed to the Room builder;
 * a version-1 database reaches version 3 by running both in order.
 */
package com.raltarel.android.data.local

import app.message.MessageDao
import app.user.UserDao
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

abstract class PicnicDatabase : RoomDatabase() {

    abstract fun userDao(): UserDao

    abstract fun messageDao(): MessageDao

    companion object {

        /**
         * Creates the message table keyed by (id, userId). Deleting or re-keying a user cascades
         * to that user's messages.
         */
        val migration1To2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    """
                        CREATE TABLE `message` (`id` TEXT NOT NULL, `state` TEXT NOT NULL, `userId` TEXT NOT NULL, `expiryDate` INTEGER NOT NULL, 
                        PRIMARY KEY(`id`, `userId`), 
                        FOREIGN KEY(`userId`) REFERENCES `user`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )
                        """
                )
            }
        }

        /**
         * Existing rows get NULL for displayedAt, since no default is given.
         */
        val migration2To3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE message ADD COLUMN displayedAt INTEGER")
            }
        }
    }
}
