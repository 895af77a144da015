/*
 * Passes the owner's buffer to its transport for processing and returns the result.
 */
package app.net.socket

internal class SendCoroutine(
    private val wrapper: SendWrapper
) {
    internal suspend fun invokeSuspend() =
        wrapper.owner.transport.process(wrapper.owner.buffer)
}
