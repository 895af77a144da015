/*
 * Creates a new MainConfig on each invocation, returned typed as Any.
 */
package app.config2

object MainConfigFactory : () -> Any {
    override operator fun invoke(): Any {
        return MainConfig()
    }
}
