/*
 * One stored message per message id and user; rows follow their user row on update or delete, and
 * the foreign key check waits until the transaction commits.
 */
package app.message

import androidx.room.ForeignKey
import app.user.UserEntity
import org.joda.time.DateTime

@androidx.room.Entity(
  tableName = "message",
  primaryKeys = ["id", "userId"],
  foreignKeys = [ForeignKey(
      entity = UserEntity::class,
      parentColumns = ["id"],
      childColumns = ["userId"],
      onUpdate = ForeignKey.CASCADE,
      onDelete = ForeignKey.CASCADE,
      deferred = true
  )]
)
data class MessageEntity(
  val id: String,
  val state: MessageState,
  val userId: String,
  val expiryDate: DateTime,
  val displayedAt: DateTime? = null
)
