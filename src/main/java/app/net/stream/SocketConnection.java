/*
 * Holds the settings and state of one blocking-socket check: port, timeout, retry count, protocol
 * holder, completion listener, target host and result entity. stop sets the stopped flag and
 * closes the socket if one exists.
 */
package app.net.stream;

import app.proxy.check.PingEntity;
import app.proxy.ping.runner.PingCompletion;
import app.proxy.ping.runner.PingHolder;

import java.io.IOException;
import java.net.Socket;

public final class SocketConnection implements Stoppable {

    public final int port;
    public final int timeout;
    public final int retries;
    public final PingHolder protocol;
    public PingCompletion listener;
    public Socket socket = null;
    public PingEntity result = null;
    /**
     * Set to true by stop and never cleared within this class.
     */
    public boolean stopped;
    public String host;

    public SocketConnection(PingEntity result, int port, int timeout, int retries, PingCompletion listener, PingHolder protocol) {
        this.result = result;
        this.port = port;
        this.timeout = timeout;
        this.retries = retries;
        this.protocol = protocol;
        this.listener = listener;
    }

    @Override
    public void stop() {
        this.stopped = true;
        // Closing a socket makes any blocking operation on it in another thread throw. A null
        // socket means none has been assigned yet, so only the flag is set.
        if (this.socket != null) {
            try {
                this.socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }
}
