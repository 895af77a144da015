package ads.cache

/**
 * Result of one source attempt in [MediationAdLoader.loadAd2]: a loaded ad, or null when the
 * source failed or timed out and the next configured source is to be tried.
 */
interface LoadCallback {
    fun handleLoadResult(data: Any?)
}
