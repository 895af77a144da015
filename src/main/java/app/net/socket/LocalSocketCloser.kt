/*
 * Hands the local socket to its owning wrapper for closing, as a suspend step.
 */
package app.net.socket

import android.net.LocalSocket

internal class LocalSocketCloser(
    private val owner: SocketWrapper,
    private val socket: LocalSocket
) {
    internal suspend fun invokeSuspend() {
        owner.closeSocket(socket)
    }
}
