package app.message

import androidx.room.ColumnInfo
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import app.user.UserEntity
import org.joda.time.DateTime

/**
 * Deleting a user cascades to its messages, and a message cannot be inserted without its user row.
 */
@androidx.room.Entity(
  tableName = "messages",
  foreignKeys = [ForeignKey(
      entity = UserEntity::class,
      parentColumns = ["id"],
      childColumns = ["user_id"],
      onDelete = ForeignKey.CASCADE
  )]
)
data class MessageEntity(
  @PrimaryKey val id: String,
  val state: MessageState,
  @ColumnInfo(name = "user_id")
  val userId: String,
  @ColumnInfo(name = "expiry_date")
  val expiryDate: DateTime,
  @ColumnInfo(name = "displayed_at")
  val displayedAt: DateTime? = null
)
