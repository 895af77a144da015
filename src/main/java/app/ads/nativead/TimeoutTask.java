/*
 * A Runnable that clears the holder's timeoutPending flag once timeoutMillis have passed since
 * timeoutStartMillis. A run that comes too early leaves the flag set.
 */
package app.ads.nativead;

public class TimeoutTask implements Runnable {
    public final AdRequestHolder holder;
    public final long timeoutMillis;

    public TimeoutTask(AdRequestHolder adRequestHolder, long timeoutMillis) {
        this.holder = adRequestHolder;
        this.timeoutMillis = timeoutMillis;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.holder.timeoutPending.get()) {
            // For example, with a start of 2000 and a timeout of 3000, a run at 5000 sees 3000 >=
            // 3000 and clears the flag.
            if (System.currentTimeMillis() - this.holder.timeoutStartMillis >= this.timeoutMillis) {
                this.holder.sdk.logger.isEnabled();
                this.holder.timeoutPending.set(false);
            }
        }
    }
}
