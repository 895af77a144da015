/*
 * Completion handler for a ChannelConnection's connect attempt. On success it stores the time
 * elapsed since startTime as the result's delay and reports the result. On failure it reports the
 * result unchanged. In both cases it then closes the channel, so the reporter gets one report per
 * completed attempt.
 */
package app.net.stream;

import java.io.IOException;
import java.nio.channels.CompletionHandler;
import java.util.Objects;

public class ConnectHandler implements CompletionHandler<Void, Void> {

    public final ChannelConnection connection;
    public final String address;

    public ConnectHandler(ChannelConnection connection, String address) {
        this.connection = connection;
        this.address = address;
    }

    @Override
    public void completed(Void result, Void attachment) {
        // Elapsed time is in milliseconds; for example, a start of 1000 and a completion at 1045
        // give a delay of 45. The int cast wraps only for times beyond about 24 days.
        long time = System.currentTimeMillis() - connection.startTime;
        connection.result.delay = (int) time;
        connection.callback.report(connection.result);
        // The channel is closed after reporting; an error while closing is only printed.
        if (this.connection.channel != null) {
            try {
                this.connection.channel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void failed(Throwable exc, Void attachment) {
        // the failure message is read but not reported; the unchanged result is passed on
        exc.getMessage();
        Objects.requireNonNull(connection);
        // On failure, whatever delay the result already held is reported as it is.
        connection.callback.report(connection.result);
        if (this.connection.channel != null) {
            try {
                this.connection.channel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
