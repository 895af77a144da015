/*
 * Supplies a new AnalyticsManager on each call; nothing is cached.
 */
package app.analytics

object ListFactory : () -> AnalyticsManager {
    override fun invoke(): AnalyticsManager {
        return AnalyticsManager()
    }
}
