/*
 * Room queries for the message table, each scoped by user id, with rows keyed by message id and
 * user id together. MessageRepository pairs the counted updates with REPLACE inserts to build
 * upserts.
 */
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
   * The join drops messages whose user row is missing.
   */
  @Query("SELECT message.* FROM message JOIN user ON message.userId = user.id WHERE message.userId=:userId")
  fun getMessagesForUser(userId: String): Single<List<MessageEntity>>

  /**
   * REPLACE overwrites any row with the same id and user, resetting its state and displayedAt to the given
   * values.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insertMessages(messages: List<MessageEntity>): Completable

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insertOrUpdateMessage(message: MessageEntity): Completable

  /**
   * Emits the number of changed rows; 0 tells the repository to insert instead.
   */
  @Query("UPDATE message SET displayedAt=:displayedAt WHERE id=:messageId AND userId=:userId")
  fun updateDisplayedAt(messageId: String, userId: String, displayedAt: DateTime): Single<Int>

  @Query("UPDATE message SET state=:state WHERE id=:messageId AND userId=:userId")
  fun updateMessageState(messageId: String, userId: String, state: MessageState): Single<Int>

  /**
   * The SQL binds by name, but callers must pass the expiry before the user id.
   */
  @Query("UPDATE message SET expiryDate=:expiryDate WHERE id=:messageId AND userId=:userId")
  fun updateExpiry(messageId: String, expiryDate: DateTime, userId: String): Completable

  /**
   * The cutoff is inclusive; the repository passes one week ago.
   */
  @Query("DELETE FROM message WHERE userId=:userId AND expiryDate <= :expiryBefore")
  fun deleteExpiredMessages(userId: String, expiryBefore: DateTime): Completable
}
