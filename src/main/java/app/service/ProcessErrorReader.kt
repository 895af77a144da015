/*
 * Reads the owner process's stderr line by line and passes each line to owner.logStream, tagged
 * stderr.
 */
package app.service

internal class ProcessErrorReader(
  private val owner: ProcessMonitor,
  val command: String
) : () -> Unit {
  override fun invoke() {
    val errorStream = owner.process.errorStream
    owner.readStream(errorStream) { line ->
      val ttls = ProcessRunner.lazyLogger
      owner.logStream(line, ttls, "stderr")
    }
  }
}
