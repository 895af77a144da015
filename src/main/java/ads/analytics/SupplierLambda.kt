/*
 * Supplies a fresh AdAnalytics instance each time it is invoked.
 */
package ads.analytics

object SupplierLambda : Function0<AdAnalytics> {
    override fun invoke(): AdAnalytics {
        return AdAnalytics()
    }
}
