/*
 * Forwards ERROR and ASSERT log calls to ErrorLogger. Before capturing, it sets tags for the
 * priority, the tag, the message and the country, and sets the user id and contact email. HTTP 403
 * errors whose body parses as USER_WAITLISTED are dropped first. A call with no throwable is
 * reported as a new Exception built from the message. Its stack trace can first have the leading
 * frames from this class and Timber removed, so the report starts at the caller.
 */
package app.analytics2

import account.AccountManager
import account.SessionManager
import android.util.Log
import app.monitoring.ErrorLogger
import app.network.exception.HttpRequestException
import com.raltarel.android.rest.model.ErrorInfo
import timber.log.Timber

class ErrorMonitoringTree(
    private val accountControl: AccountManager,
    private val trimStackTraces: Boolean,
    private val sessionInfoManager: SessionManager,
    private val errorMonitoring: ErrorLogger) : Timber.Tree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // This check runs before the priority check, so waitlisted 403 errors are dropped at every
        // priority.
        if (t is HttpRequestException && isUserWaitlisted(t)) {
            return
        }

        // Only logging ERROR/ASSERT level messages.
        if (priority >= Log.ERROR) {
            errorMonitoring.addIntTag("priority", priority)
            errorMonitoring.addTag("tag", tag ?: "")
            errorMonitoring.addTag("message", message)

            // A null user id or country becomes an empty string, while the email is passed on as
            // it is and may be null.
            val userId = sessionInfoManager.userId ?: ""
            val userInfo = accountControl.userInfo
            errorMonitoring.setUser(userId, userInfo?.contactEmail)

            errorMonitoring.addTag("country", sessionInfoManager.country ?: "")
            if (t == null) {
                // The trace is captured here, so its top frames are this log method and Timber's
                // dispatch, not the caller.
                val exception = Exception(message)
                if (trimStackTraces && shouldTrimStackTrace(exception)) {
                    trimStackTrace(exception)
                }
                errorMonitoring.captureException(exception)
            } else {
                errorMonitoring.captureException(t)
            }
        }
    }

    private fun trimStackTrace(exception: Throwable) {
        val stackTrace = exception.stackTrace

        // Only the leading run of logging frames is dropped; for example [log, Timber.e,
        // Activity.onCreate, Timber.d] becomes [Activity.onCreate, Timber.d].
        var skipping = true

        val filtered = ArrayList<StackTraceElement>(stackTrace.size)
        for (element in stackTrace) {
            if (element.className.contains(ErrorMonitoringTree::class.java.name) || isLoggingClass(element.className)) {
                if (!skipping) {
                    filtered.add(element)
                }
            } else {
                skipping = false
                filtered.add(element)
            }
        }

        exception.stackTrace = filtered.toTypedArray()
    }

    private fun shouldTrimStackTrace(exception: Throwable): Boolean {
        val stackTrace = exception.stackTrace

        // With at most two frames, no caller frame can remain after trimming.
        if (stackTrace.size <= 2) {
            return false
        }

        // Trimming requires frame 0 in this class, frame 1 in Timber and at least one later
        // outside frame.
        val loggedBySubClass = stackTrace[0].className.contains(ErrorMonitoringTree::class.java.name)
        val loggedByTimber = isLoggingClass(stackTrace[1].className)

        var hasExternalCode = false
        for (i in 2 until stackTrace.size) {
            if (stackTrace[i].className.contains(ErrorMonitoringTree::class.java.name) || isLoggingClass(stackTrace[i].className)) {
                continue
            }
            hasExternalCode = true
            break
        }

        return loggedBySubClass && loggedByTimber && hasExternalCode
    }

    private fun isLoggingClass(className: String): Boolean {
        // Matching uses contains, so nested classes such as Name$1 also count as logging classes.
        return className.contains(Timber.asTree().javaClass.name) || className.contains(Timber.Tree::class.java.name) || className.contains(Timber::class.java.name)
    }

    private fun isUserWaitlisted(t: HttpRequestException?): Boolean {
        if (t?.code != 403) {
            return false
        }

        // Parse failures count as not waitlisted, so the error is still reported.
        return try {
            val errorInfo = ErrorInfo.createInstance(t)
            errorInfo != null && errorInfo.code == ErrorInfo.ErrorCode.USER_WAITLISTED
        } catch (e: Exception) {
            false
        }
    }
}
