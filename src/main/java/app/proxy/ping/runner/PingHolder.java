/*
 * Keeps a reference to a TcpPingTask so it can be passed around as one object.
 */
package app.proxy.ping.runner;

public final class PingHolder {
    public final TcpPingTask holder;

    public PingHolder(TcpPingTask tcpPingTask) {
        this.holder = tcpPingTask;
    }
}
