package app.message

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import org.joda.time.DateTime

@Dao
interface MessageDao {
  /**
   * The inner join returns only messages whose user row exists, so the user must be inserted
   * before its messages.
   */
  @Query("SELECT * FROM messages JOIN users ON messages.user_id = users.id WHERE user_id=:userId")
  fun getMessagesForUser(userId: String): Single<List<MessageEntity>>

  /**
   * REPLACE overwrites any row with the same id, resetting its state and displayed_at to the given
   * values.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insertMessages(messages: List<MessageEntity>): Completable

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insertOrUpdateMessage(message: MessageEntity): Completable

  /**
   * Returns the number of rows changed; 0 means no row has this id for this user.
   */
  @Query("UPDATE messages SET displayed_at=:displayedAt WHERE id=:messageId AND user_id=:userId")
  fun updateDisplayedAt(messageId: String, userId: String, displayedAt: DateTime): Single<Int>

  @Query("UPDATE messages SET state=:state WHERE id=:messageId AND user_id=:userId")
  fun updateMessageState(messageId: String, userId: String, state: MessageState): Single<Int>

  @Query("UPDATE messages SET expiry_date=:expiryDate WHERE id=:messageId AND user_id=:userId")
  fun updateExpiry(messageId: String, expiryDate: DateTime, userId: String): Completable

  /**
   * The bound is inclusive: a message expiring exactly at expiryBefore is deleted.
   */
  @Query("DELETE FROM messages WHERE user_id=:userId AND expiry_date <= :expiryBefore")
  fun deleteExpiredMessages(userId: String, expiryBefore: DateTime): Completable
}
