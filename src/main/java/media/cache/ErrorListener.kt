package media.cache

import errors.ErrorCode

/**
 * Receives error codes, such as FILE_NOT_FOUND when resolving fails.
 */
interface ErrorListener {
    fun onError(code: ErrorCode)
}
