/*
 * Resolves the host through the owner's transport on the IO dispatcher and suspends until the
 * result is ready.
 */
package app.net.socket

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.Dispatchers

internal class LaunchResolveCoroutine(
    internal val owner: ChannelSendCoroutine,
    internal val host: String
) {
    internal suspend fun invokeSuspend(): Any? {
        val resolver = GlobalScope.async(Dispatchers.IO) { ResolveHostCoroutine(this@LaunchResolveCoroutine).invokeSuspend() }
        return resolver.await()
    }
}
