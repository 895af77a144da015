/*
 * Supplies a new LogWriter on each call; nothing is cached.
 */
package app.analytics

object InstanceFactory : () -> LogWriter {
    override fun invoke(): LogWriter {
        return LogWriter()
    }
}
