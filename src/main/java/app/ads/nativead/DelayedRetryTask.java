/*
 * A Runnable that retries the holder's request with the stored payload, but only while a retry is
 * still pending and delayMillis have passed since retryStartMillis. A run that comes too early
 * does nothing.
 */
package app.ads.nativead;

public class DelayedRetryTask implements Runnable {
    public final AdRequestHolder holder;
    public final long delayMillis;
    public final Object payload;

    public DelayedRetryTask(AdRequestHolder adRequestHolder, long delayMillis, Object payload) {
        this.holder = adRequestHolder;
        this.delayMillis = delayMillis;
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.holder.retryPending.get()) {
            // Wall-clock comparison: with a start of 1000 and a delay of 500, a run at 1400 sees
            // 400 < 500 and skips the retry.
            if (System.currentTimeMillis() - this.holder.retryStartMillis >= this.delayMillis) {
                this.holder.sdk.logger.isEnabled();
                this.holder.retry(this.payload);
            }
        }
    }
}
