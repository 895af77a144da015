/*
 * A result callback that accepts the saved flag and does nothing.
 */
package app.proxy.ui

object IgnoreResultCallback : (Boolean) -> Unit {
    override fun invoke(saved: Boolean) {
    }
}
