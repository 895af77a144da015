/*
 * Stores topic subscriptions in a set, along with a context and a lock object. `findSubscription`
 * does not take that lock; it simply scans the set.
 */
package app.communicator;

import android.content.Context;

import com.applovin.communicator.AppLovinCommunicatorSubscriber;

import java.util.HashSet;
import java.util.Set;

public class CommunicatorRegistry {
    public final Set<CommunicatorSubscription> subscriptions = new HashSet<>(32);
    public final Object lock = new Object();
    public final Context context;

    /**
     * Returns the first entry with an equal topic and an equal live subscriber, or null. Entries
     * whose subscriber was collected never match. A null argument throws once the set is
     * non-empty.
     */
    public final CommunicatorSubscription findSubscription(String topic, AppLovinCommunicatorSubscriber subscriber) {
        for (CommunicatorSubscription subscription : subscriptions) {
            if (topic.equals(subscription.topic) && subscriber.equals(subscription.getSubscriber())) {
                return subscription;
            }
        }
        return null;
    }

    public CommunicatorRegistry(Context context) {
        this.context = context;
    }
}
