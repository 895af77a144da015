package app.proxy.ping.runner

import app.net.stream.SocketConnection
import app.proxy.check.PingEntity
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.util.Objects

/**
 * TCP ping implementation for [AsyncPingRunner], used below API 26.
 *
 * Issues up to [SocketConnection.timeout] blocking connects with a
 * timeout to port 443 of the entity's address, and records the average
 * elapsed milliseconds into the entity's delay.
 *
 * @property entity the [PingEntity] to ping.
 * @property batch parent [AsyncPingRunner].
 */
class TcpPingTask(private val entity: PingEntity, val batch: AsyncPingRunner) {
    suspend fun run() {
        val jobs = batch.jobs
        val packetCount = batch.packetCount
        val timeoutSeconds = batch.timeoutSeconds
        val settings = batch.settings
        val helper = PingHolder(this)
        val connection = SocketConnection(entity, 443, packetCount, timeoutSeconds, settings, helper)
        val record = connection.result
        // When the connection has a result record, its address replaces the host used for the
        // socket address.
        record?.let {
            connection.host = record.address
        }
        val socketAddress = InetSocketAddress(connection.host, connection.port)
        StringBuilder().apply {
            append("connect to ")
            append(connection.host).append(":").append(connection.port)
        }.toString()
        Objects.requireNonNull(connection.listener)
        // connection.timeout is the attempt count, and connection.retries times 1000 is the
        // connect timeout in milliseconds.
        val times: IntArray = IntArray(connection.timeout)
        val timeoutMs = connection.retries * 1000
        var successIndex = -1
        for (i in 0 until connection.timeout) {
            // Stopping ends the loop early; attempts made so far still count toward the average.
            if (connection.stopped) break
            val startTime = System.currentTimeMillis()
            var exception: IOException? = null
            try {
                val newSocket = Socket()
                connection.socket = newSocket
                newSocket.connect(socketAddress, timeoutMs);
            } catch (e: IOException) {
                e.printStackTrace()
                exception = e
            } finally {
                connection.socket?.let {
                    try {
                        it.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            if (exception != null) {
                exception.printStackTrace()
                // Only a failure on the first attempt reports and returns; a later failure ends
                // the loop and only the earlier attempts count toward the average.
                if (i == 0) {
                    batch.listener.report(entity, "SIO")
                    jobs.add(connection)
                    return
                }
                break
            }
            val elapsed = (System.currentTimeMillis() - startTime)
            times[i] = elapsed.toInt()
            successIndex = i
        }
        if (successIndex == -1) {
            batch.listener.report(entity, "SIO")
        } else {
            var sum = 0
            for (j in 0..successIndex) {
                sum += times[j]
            }
            // Example: attempts of 40, 50 and 60 ms average to 50; integer division, and an
            // average of 0 leaves the existing delay.
            val avg = sum / (successIndex + 1)
            if (avg > 0) {
                entity.delay = avg
            }
            // Every path reports once with the same suffix; delay is set only on this path.
            batch.listener.report(entity, "SIO")
        }
        // Added to batch.jobs so the runner's stop pass reaches it; the early return at attempt 0
        // adds it too.
        jobs.add(connection)
    }
}
