package com.raltarel.android.data.local

import a3.j_2
import app.message.MessageDao
import app.user.UserDao
import w2.u_2
import x2.b_2

abstract class PicnicDatabase : u_2() {

    abstract fun userDao(): UserDao

    abstract fun messageDao(): MessageDao

    companion object {

        /**
         * Key is (id, userId), so one id can repeat across users; deleting a user cascades to
         * their messages.
         */
        val migration1To2: b_2 = object : b_2(1, 2) {
            override fun a(database: j_2) {
                database.D(
                    """
                        CREATE TABLE `message` (`id` TEXT NOT NULL, `state` TEXT NOT NULL, `userId` TEXT NOT NULL, `expiryDate` INTEGER NOT NULL, 
                        PRIMARY KEY(`id`, `userId`), 
                        FOREIGN KEY(`userId`) REFERENCES `user`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )
                        """
                )
            }
        }

        val migration2To3: b_2 = object : b_2(2, 3) {
            override fun a(database: j_2) {
                // The column is nullable, so existing rows get NULL and need no default.
                database.D("ALTER TABLE message ADD COLUMN displayedAt INTEGER")
            }
        }
    }
}
