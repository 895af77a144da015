/*
 * Builds a new LogStore on each call and serves as the shared instance's lazy initializer.
 */
package app.config3

object LogStoreFactory : () -> Any {
    override fun invoke(): Any {
        return LogStore()
    }

}
