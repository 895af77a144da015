/*
 * Plain counters for downloaded and cached byte totals, HTML resource cache success and failure
 * counts, and an HTML caching cancellation flag. The add methods only accumulate, and the class
 * does no synchronization. toString prints the fields under labels that differ from the field
 * names.
 */
package app.ads.stats;

public final class CacheStatsTracker {
    public long totalDownloadedBytes;
    public long totalCachedBytes;
    public boolean isHtmlCachingCancelled;
    public long htmlCacheSuccessCount;
    public long htmlCacheFailureCount;

    public void addDownloadedBytes(long bytes) {
        totalDownloadedBytes += bytes;
    }

    public void addCachedBytes(long bytes) {
        totalCachedBytes += bytes;
    }

    @Override
    public String toString() {
        return "CacheStatsTracker{" + "totalDownloadedBytes=" + totalDownloadedBytes + ", totalCachedBytes=" + totalCachedBytes +
                ", isHTMLCachingCancelled=" + isHtmlCachingCancelled + ", htmlResourceCacheSuccessCount=" + htmlCacheSuccessCount + ", htmlResourceCacheFailureCount=" + htmlCacheFailureCount + '}';
    }
}
