/*
 * Creates a new CacheDirs on each call; nothing is cached.
 */
package app.auth

internal object QueryFactory : () -> CacheDirs {
    override fun invoke(): CacheDirs {
        return CacheDirs()
    }
}
