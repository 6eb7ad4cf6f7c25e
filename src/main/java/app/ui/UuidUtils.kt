/*
 * Returns a fresh random UUID string on each call.
 */
package app.ui

import java.util.UUID

class UuidUtils {

    fun generate(): String =
        UUID.randomUUID().toString()

}
