package app.cart3

import com.raltarel.android.rest.model.ErrorInfo
import event.SimpleEvent

/**
 * Carries the backend's error details; every handler reads its code.
 */
class ErrorEvent(val errorInfo: ErrorInfo) : SimpleEvent<ErrorInfo>(errorInfo)
