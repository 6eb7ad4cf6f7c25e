/*
 * Supplies UDP sockets, receive packets and packets addressed to a host and port.
 */
package app.timesync

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketException

interface SocketFactory {
    @Throws(SocketException::class)
    fun newSocket(): DatagramSocket
    fun newPacket(buffer: ByteArray): DatagramPacket
    fun newPacketTo(buffer: ByteArray, address: InetAddress, port: Int): DatagramPacket
}
