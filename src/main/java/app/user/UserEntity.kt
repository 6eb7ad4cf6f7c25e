package app.user

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A signed-in user; messages and feature introductions hang off its id.
 */
@Entity(tableName = "user")
data class UserEntity(
    @PrimaryKey val id: String
)
