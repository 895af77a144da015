/*
 * Cancels and awaits any running owner job, then attaches the process runner to a fresh scope and
 * reports false.
 */
package app.service

import kotlinx.coroutines.coroutineScope

internal class ProxyShutdownCoroutine(
  private val owner: StartupChecker,
  private val callback: ((Boolean) -> Unit)?
) {
  suspend fun run() {
    owner.job?.let { existing ->
      existing.cancel()
      existing.join()
    }

    coroutineScope {
      owner.processRunner?.attachScope(this)
      callback?.invoke(false)
    }
  }
}
