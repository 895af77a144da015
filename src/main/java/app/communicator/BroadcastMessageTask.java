/*
 * Wraps delivery of one communicator message in a Runnable. When run, it gets the broadcast
 * manager instance for the service's `a` value and sends the message synchronously.
 */
package app.communicator;

import com.applovin.impl.communicator.CommunicatorMessageImpl;
import com.applovin.impl.communicator.MessagingServiceImpl;
import com.applovin.impl.sdk.AppLovinBroadcastManager;

public class BroadcastMessageTask implements Runnable {
    public final MessagingServiceImpl service;
    public final CommunicatorMessageImpl message;

    @Override
    public void run() {
        // The manager is looked up again on each run. Null is passed as the extra-data map.
        AppLovinBroadcastManager.getInstance(service.a).sendBroadcastSync(message, null);
    }

    public BroadcastMessageTask(MessagingServiceImpl service, CommunicatorMessageImpl message) {
        this.service = service;
        this.message = message;
    }
}
