/*
 * Wraps a socket channel as a function that reads into a buffer and returns the byte count.
 */
package app.net.socket

import java.nio.ByteBuffer
import java.nio.channels.SocketChannel

internal class SocketChannelReader(
    private val channel: SocketChannel,
) : (ByteBuffer) -> Int {
    /**
     * Returns -1 at end of stream.
     */
    override fun invoke(buffer: ByteBuffer): Int = channel.read(buffer)
}
