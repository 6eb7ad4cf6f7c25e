/*
 * Creates UDP sockets and packets sized to the whole buffer, either for receiving or addressed to
 * a host and port.
 */
package app.timesync

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketException

class DefaultSocketFactory : SocketFactory {
    @Throws(SocketException::class)
    override fun newSocket(): DatagramSocket = DatagramSocket()
    override fun newPacket(buffer: ByteArray): DatagramPacket = DatagramPacket(buffer, buffer.size)
    override fun newPacketTo(buffer: ByteArray, address: InetAddress, port: Int): DatagramPacket = DatagramPacket(buffer, buffer.size, address, port)
}
