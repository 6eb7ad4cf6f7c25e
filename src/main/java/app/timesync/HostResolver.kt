/*
 * Turns a host name into an address or throws UnknownHostException.
 */
package app.timesync

import java.net.InetAddress
import java.net.UnknownHostException

interface HostResolver {
    @Throws(UnknownHostException::class)
    fun resolve(host: String): InetAddress
}
