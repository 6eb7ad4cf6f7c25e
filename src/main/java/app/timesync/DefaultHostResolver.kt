/*
 * Resolves host names through InetAddress, throwing UnknownHostException when lookup fails.
 */
package app.timesync

import java.net.InetAddress
import java.net.UnknownHostException

class DefaultHostResolver : HostResolver {
    @Throws(UnknownHostException::class)
    override fun resolve(host: String): InetAddress = InetAddress.getByName(host)
}
