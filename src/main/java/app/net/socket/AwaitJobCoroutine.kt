/*
 * Suspends the caller until the wrapped coroutine job has finished.
 */
package app.net.socket

import kotlinx.coroutines.Job

internal class AwaitJobCoroutine(
    private val job: Job
) {
    internal suspend fun invokeSuspend() {
        job.join()
    }
}
