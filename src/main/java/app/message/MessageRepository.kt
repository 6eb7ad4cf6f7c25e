package app.message

import account.SessionManager
import app.user.UserDao
import app.user.UserEntity
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import org.joda.time.DateTime

/**
 * This class interacts with the message database as single source of truth for messages. State of
 * the messages are stored in this database.
 */
class MessageRepository(
  private val sessionInfoManager: SessionManager,
  private val messageDao: MessageDao,
  private val userDao: UserDao
) {
  /**
   * Sets displayedAt on an existing row, which keeps its state and expiry; expiryDate is only
   * used when a new DISPLAYABLE row must be inserted.
   */
  fun insertOrUpdateMessage(messageId: String, expiryDate: DateTime, displayedAt: DateTime): Completable {
    // With no session user this completes without touching the database.
    return sessionInfoManager.userId?.let { userId ->
      userDao.insertUser(UserEntity(userId)).andThen(
          messageDao.updateDisplayedAt(messageId, userId, displayedAt)
              .flatMapCompletable {
                // Only insert when no existing row was updated.
                if (it != 0) {
                  Completable.complete()
                } else {
                  // The primary key is (id, userId), so another user's row with this id is left
                  // alone.
                  messageDao.insertOrUpdateMessage(
                      MessageEntity(
                          messageId, MessageState.DISPLAYABLE, userId, expiryDate, displayedAt
                      )
                  )
                }
              }
      )
    } ?: Completable.complete()
  }

  /**
   * Existing rows only get the new state; expiryDate is used only when inserting.
   */
  fun updateMessageState(messageId: String, state: MessageState, expiryDate: DateTime): Completable {
    return sessionInfoManager.userId?.let { userId ->
      userDao.insertUser(UserEntity(userId)).andThen(
          messageDao.updateMessageState(messageId, userId, state)
              .flatMapCompletable {
                // Only insert when no existing row was updated.
                if (it != 0) {
                  Completable.complete()
                } else {
                  messageDao.insertOrUpdateMessage(
                      MessageEntity(messageId, state, userId, expiryDate)
                  )
                }
              })
    } ?: Completable.complete()
  }

  /**
   * Removes only messages that expired at least a week ago: one that expired 8 days ago is
   * deleted, one 3 days ago is kept and returned.
   */
  fun deleteExpiredAndGetMessages(): Single<List<MessageEntity>> {
    return sessionInfoManager.userId?.let { userId ->
      val lastWeek = DateTime.now().minusWeeks(1)
      messageDao.deleteExpiredMessages(userId, lastWeek).andThen(messageDao.getMessagesForUser(userId))
    } ?: Single.just(emptyList())
  }

  fun insertMessages(
    messages: List<Pair<String, DateTime>>,
    state: MessageState
  ): Completable {
    return sessionInfoManager.userId?.let { userId ->
      val messageEntities = messages.map { (messageId, expiryDate) ->
        MessageEntity(messageId, state, userId, expiryDate)
      }
      // The user row goes in first so the foreign key on message.userId is satisfied.
      userDao.insertUser(UserEntity(userId))
        .andThen(messageDao.insertMessages(messageEntities))
    } ?: Completable.complete()
  }

  /**
   * Only existing rows for this user change; unknown ids are skipped. The updates are not ordered,
   * and the first failure fails the whole call.
   */
  fun updateExpiryDates(messages: List<Pair<String, DateTime>>): Completable {
    return sessionInfoManager.userId?.let { userId ->
      Observable.fromIterable(messages).flatMapCompletable { (messageId, expiryDate) ->
        messageDao.updateExpiry(messageId, expiryDate, userId)
      }
    } ?: Completable.complete()
  }
}
