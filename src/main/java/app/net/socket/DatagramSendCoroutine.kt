/*
 * Sends one UDP datagram to a fixed address. The payload is first parsed as a DNS message and
 * passed on for handling; if parsing fails, the transport processes the raw buffer instead. The
 * resulting buffer is then written to the channel.
 */
package app.net.socket

import com.proxy.core.utils.logException
import java.io.IOException
import java.net.SocketAddress
import java.nio.ByteBuffer
import java.nio.channels.DatagramChannel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.coroutineScope
import org.xbill.DNS.DNSInput
import org.xbill.DNS.Message

internal class DatagramSendCoroutine(
    private val transport: Transport,
    private val buffer: ByteBuffer,
    private val channel: DatagramChannel,
    private val address: SocketAddress,
) {
    internal suspend fun run() {
        var buffer: ByteBuffer = prepare()
        // A non-blocking send returns zero when there is no room for the datagram. In that case
        // the code waits on the selector until the channel is writable and sends again.
        while (channel.send(buffer, address) <= 0) {
            // 4 = SelectionKey.OP_WRITE: wait until the channel can be written again
            transport.selector.awaitReady(channel, 4)
        }
    }

    private suspend fun prepare(): ByteBuffer {
        val messageRef = Ref.ObjectRef<Message>()
        messageRef.element = try {
            Message(DNSInput(buffer))
        } catch (e: IOException) {
            // The packet could not be parsed, so the transport handles the buffer directly
            logException(e)
            return transport.process(buffer)
        }
        // The parsed message goes to the next step along with the original buffer, and that step's
        // result is what gets sent.
        return coroutineScope { ChannelSendCoroutine(transport, buffer, messageRef).invokeSuspend() }
    }
}
