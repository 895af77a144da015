/*
 * A factory that creates a new LogFileLoader on each call.
 */
package app.proxy.ui.log

object DetailsFactory : () -> LogFileLoader {
    override fun invoke(): LogFileLoader = LogFileLoader()
}
