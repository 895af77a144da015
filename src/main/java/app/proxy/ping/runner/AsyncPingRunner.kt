package app.proxy.ping.runner

import android.os.Build
import app.net.stream.ChannelConnection
import app.net.stream.ConnectHandler
import app.net.stream.Stoppable
import app.proxy.check.PingEntity
import java.io.IOException
import java.net.InetSocketAddress
import java.nio.channels.AsynchronousSocketChannel
import java.nio.channels.UnresolvedAddressException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.Job

/**
 * Coordinator that pings a batch of [PingEntity]s concurrently
 * and notifies [onComplete] once the round finishes.
 *
 * Underlying probe is a TCP connect on port 443 — not a real ICMP
 * ping. From API 26 on, every entity gets a NIO
 * [ChannelConnection]; older Android falls back to [TcpPingTask]
 * in batches of 25, using blocking sockets.
 *
 * @property packetCount number of probe attempts per entity.
 * @property timeoutSeconds how long each round waits before stopping
 *                          the connections; also the connect timeout
 *                          of [TcpPingTask].
 * @property settings modifiable per-collection ping settings.
 * @property listener handles per-entity completion.
 * @property onComplete highest-level completion callback.
 */
class AsyncPingRunner(val entities: List<PingEntity>, val jobs: ArrayList<Stoppable?>, val packetCount: Int, val timeoutSeconds: Int, val listener: ResultReporter, val settings: PingCompletion, val onComplete: (List<PingEntity>) -> Unit) {
    /** Runs the round in GlobalScope. */
    fun launch(): Job = GlobalScope.launch { run() }

    suspend fun run() {
        // Below API 26 blocking sockets run in batches of 25, since AsynchronousSocketChannel
        // needs API 26.
        if (Build.VERSION.SDK_INT < 26) {
            val check = 25
            val batchCount = Math.ceil(entities.size.toDouble() / check).toInt()
            for (index in 0 until batchCount) {
                val removing = index * check
                val batchList = entities.subList(removing, Math.min(entities.size, removing + check))
                batchList.forEach {
                    // Tasks run in GlobalScope rather than a caller scope; the stop pass below is
                    // what cuts them short.
                    GlobalScope.launch(Dispatchers.IO) { TcpPingTask(it, this@AsyncPingRunner).run() }
                }
                // Each batch waits the full timeoutSeconds: 60 entities with timeoutSeconds 5 take
                // 15 s.
                delay(timeoutSeconds * 1000L)
                // jobs holds connections from all earlier batches too, so they are stopped again
                // each round.
                jobs.forEach { it?.stop() }
            }
        } else {
            entities.forEach { entity ->
                val connection = ChannelConnection(entity, 443, packetCount, timeoutSeconds, PingReporter(this))
                entity.address.apply {
                    // An empty address gets no socket and no report, but its connection is still
                    // added to jobs.
                    if (isNotEmpty()) {
                        val host = this
                        // The port is taken from connection.mode.
                        val sockAddr = InetSocketAddress(host, connection.mode)
                        try {
                            val asyncSocket = AsynchronousSocketChannel.open()
                            connection.channel = asyncSocket
                            connection.startTime = System.currentTimeMillis()
                            // connect returns at once; the outcome arrives on ConnectHandler,
                            // possibly after this loop has moved on.
                            asyncSocket.connect(sockAddr, null, ConnectHandler(connection, host))
                        } catch (e: Exception) {
                            if (e !is IOException && e !is UnresolvedAddressException) throw e
                            e.message
                            // An open or connect failure still reports the entity once, then
                            // closes any channel already opened.
                            connection.callback.report(connection.result)
                            e.run {
                                connection.channel?.run {
                                    try {
                                        close()
                                    } catch (e2: IOException) {
                                        e2.printStackTrace()
                                    }
                                }
                            }
                        }
                    }
                }
                jobs.add(connection)
            }
            // All entities share one timeoutSeconds window; connections still pending are then
            // stopped.
            delay(timeoutSeconds * 1000L)
            jobs.forEach { it?.stop() }
        }
        // Called after the wait whether or not every entity has been reported.
        onComplete.invoke(entities)
    }
}
