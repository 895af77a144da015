/*
 * Empty marker object that PingRunner creates and passes to each asynchronous ping run.
 */
package app.proxy.ping.runner;

public final class PingCompletion {
    public PingCompletion() {
    }
}
