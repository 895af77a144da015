/*
 * A no-op function object: invoking it does nothing and returns Unit.
 */
package app.remoteconfig

internal object UnitProvider : () -> Unit {
    override fun invoke() {}
}
