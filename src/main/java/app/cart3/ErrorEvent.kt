package app.cart3

import com.raltarel.android.rest.model.ErrorInfo
import event.SimpleEvent

/**
 * The info may be null, so an error can be raised without details.
 */
class ErrorEvent(info: ErrorInfo?) : SimpleEvent<ErrorInfo?>(info)
