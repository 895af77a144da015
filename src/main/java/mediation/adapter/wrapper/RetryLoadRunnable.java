/*
 * Reissues a load for the owner request. It first adds retry_delay_sec and retry_attempt to a copy
 * of the owner's parameters, then stores the result back on the owner.
 */
package mediation.adapter.wrapper;

public class RetryLoadRunnable implements Runnable {

    public final MediatedRequest owner;
    public final int retryDelay;
    public final String name;

    public RetryLoadRunnable(
            MediatedRequest owner,
            int retryDelay,
            String name) {
        this.owner = owner;
        this.retryDelay = retryDelay;
        this.name = name;
    }

    @Override
    public void run() {
        MediatedRequestParameters.Builder b = new MediatedRequestParameters.Builder(owner.parameters);
        b.putParameter("retry_delay_sec", String.valueOf(retryDelay));
        // The attempt number comes from the owner's AdState counter, which this task reads but
        // never increments.
        b.putParameter("retry_attempt", String.valueOf(owner.adState.retryCount));
        owner.parameters = b.build();
        // The owner itself is passed as the load's listener.
        owner.adManager.loadAd(name, owner.adFormat, owner.parameters, owner.activity, owner);
    }
}
