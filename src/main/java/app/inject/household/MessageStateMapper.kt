/*
 * Copies read status and state from a stored message entity onto a Message model, mutating the
 * target in place.
 */
package app.inject.household

import app.message.MessageEntity
import app.message.MessageState
import com.raltarel.android.model.Message

class MessageStateMapper {

    fun mapMessageState(from: MessageEntity, to: Message) {
        // A message counts as read once it has a displayedAt time.
        to.isRead = from.displayedAt != null
        // The when is used as a value with no else branch, so a new MessageState constant fails to
        // compile until it is mapped here.
        val state = when (from.state) {
            MessageState.MINIMIZED -> Message.State.MINIMIZED
            MessageState.ARCHIVED -> Message.State.ARCHIVED
            MessageState.DISPLAYABLE -> Message.State.DISPLAYABLE
        }
        to.state = state
    }
}
