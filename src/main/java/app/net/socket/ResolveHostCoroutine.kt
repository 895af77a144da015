/*
 * Passes the parent's host to the transport's resolver and returns its result.
 */
package app.net.socket

internal class ResolveHostCoroutine(
    private val parent: LaunchResolveCoroutine
) {
    internal suspend fun invokeSuspend() =
        parent.owner.transport.hostResolver(parent.host)
}
