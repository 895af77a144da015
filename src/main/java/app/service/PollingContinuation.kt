/*
 * Suspending wrapper that runs one owner.poll call with a null argument.
 */
package app.service

internal class PollingContinuation(
  private val owner: ProcessMonitor
) {
  suspend fun run(): Any? = owner.poll(null)
}
