/*
 * A user or auth Event whose payload is an untyped value, null by default, with optional
 * ErrorInfo.
 */
package app.cart3

import com.raltarel.android.rest.model.ErrorInfo
import event.Event

class UserEvent(type: EventType, value: Any? = null,
                errorInfo: ErrorInfo? = null) : Event<UserEvent.EventType, Any>(type, value, errorInfo) {

    enum class EventType {
        AUTH_LOGIN_REQUIRED,
        AUTH_INVALID_CREDENTIALS,
        USER_INFO_UPDATED,
        LOGIN_OK,
        INVALID_DATA
    }
}
