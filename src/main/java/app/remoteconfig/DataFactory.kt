/*
 * Returns a new RemoteConfigManager on every call; nothing is cached.
 */
package app.remoteconfig

internal object DataFactory : () -> RemoteConfigManager {
    override fun invoke(): RemoteConfigManager {
        return RemoteConfigManager()
    }
}
