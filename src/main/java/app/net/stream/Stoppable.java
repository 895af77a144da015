/*
 * Common stop contract implemented by both the channel-based and the socket-based connection
 * holders.
 */
package app.net.stream;

public interface Stoppable {
    void stop();
}
