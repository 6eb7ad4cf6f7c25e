/*
 * Both fields hold one minute converted to seconds, that is 60.
 */
package app.util

import java.util.concurrent.TimeUnit

object TimeConstants {
    val minuteInSeconds: Long = TimeUnit.SECONDS.convert(1, TimeUnit.MINUTES)
    val minuteInSecondsCopy: Long = TimeUnit.SECONDS.convert(1, TimeUnit.MINUTES)
}
