/*
 * Holds one static, mutable list of message type names, filled once at class load with a single
 * entry.
 */
package app.communicator;

import java.util.ArrayList;
import java.util.List;

public abstract class CommunicatorConstants {
    public static final List<String> messageTypes;

    static {
        messageTypes = new ArrayList<>();
        messageTypes.add("send_http_request");
    }
}
