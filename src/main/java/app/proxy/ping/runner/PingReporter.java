/*
 * Forwards each finished ping entity to the owning AsyncPingRunner's listener, tagged with the
 * type "AIO".
 */
package app.proxy.ping.runner;

import app.proxy.check.PingEntity;

import java.util.Objects;

public final class PingReporter {
    public final AsyncPingRunner owner;

    public final void report(PingEntity pingEntity) {
        // The listener is looked up from the owner on every call rather than stored here.
        ResultReporter target = this.owner.getListener();
        Objects.requireNonNull(pingEntity, "pingEntity");
        target.report(pingEntity, "AIO");
    }

    public PingReporter(AsyncPingRunner asyncPingRunner) {
        this.owner = asyncPingRunner;
    }
}
