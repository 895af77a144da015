/*
 * Creates a new ProfileConfig on each invocation, returned typed as Any.
 */
package app.config2

object ProfileConfigFactory : () -> Any {
    override operator fun invoke(): Any {
        return ProfileConfig()
    }
}
