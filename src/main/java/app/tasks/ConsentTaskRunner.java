/*
 * Runnable that reads the current value from the owner's consent provider and passes it to that
 * SDK context's consent manager update.
 */
package app.tasks;

import app.ads.nativead.AppContext;

public class ConsentTaskRunner implements Runnable {
    public final TaskOwner owner;

    public ConsentTaskRunner(TaskOwner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AppContext appContext = this.owner.sdk;
        appContext.consentManager.update(appContext.consentProvider.get());
    }
}
