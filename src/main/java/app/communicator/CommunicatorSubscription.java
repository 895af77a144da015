/*
 * Binds a topic to a weakly held subscriber and acts as a broadcast receiver. `onReceive` ignores
 * calls once the subscriber is collected. It records each message in a set under a lock and calls
 * the subscriber outside the lock, only for messages not seen before. Equality and hash code use
 * the topic plus the current subscriber, so both can change once the subscriber is collected.
 */
package app.communicator;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.applovin.communicator.AppLovinCommunicatorMessage;
import com.applovin.communicator.AppLovinCommunicatorSubscriber;
import com.applovin.impl.communicator.CommunicatorMessageImpl;
import com.applovin.impl.sdk.AppLovinBroadcastManager;

import java.lang.ref.WeakReference;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class CommunicatorSubscription implements AppLovinBroadcastManager.Receiver {
    public final String topic;
    /**
     * Every read of this reference may return null, so each use checks or tolerates null.
     */
    public final WeakReference<AppLovinCommunicatorSubscriber> subscriberRef;
    public boolean active = true;
    public final Set<CommunicatorMessageImpl> receivedMessages = new LinkedHashSet<>();
    public final Object messageLock = new Object();

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CommunicatorSubscription)) {
            return false;
        }
        CommunicatorSubscription other = (CommunicatorSubscription) o;
        // Equal when the topics match and the current subscribers are equal or both null. A
        // subscriber collected on only one side makes the two unequal.
        return !topic.equals(other.topic) || (subscriberRef.get() != null ? !subscriberRef.get().equals(other.subscriberRef.get()) : subscriberRef.get() != other.subscriberRef.get()) ? false : true;
    }

    public AppLovinCommunicatorSubscriber getSubscriber() {
        return subscriberRef.get();
    }

    @Override
    public int hashCode() {
        // Uses the same fields as `equals`, so equal subscriptions hash alike. A collected
        // subscriber contributes 0.
        return topic.hashCode() * 31 + (subscriberRef.get() != null ? subscriberRef.get().hashCode() : 0);
    }

    @Override
    public void onReceive(Context context, Intent intent, @Nullable Map<String, Object> map) {
        AppLovinCommunicatorSubscriber subscriber = getSubscriber();
        if (subscriber == null) {
            return;
        }
        // The intent must be a `CommunicatorMessageImpl`; any other intent type throws
        // `ClassCastException` here.
        CommunicatorMessageImpl receivedMessage = (CommunicatorMessageImpl) intent;
        boolean messageReceived = false;
        synchronized (messageLock) {
            // Deduplication depends on the message's own `equals` and `hashCode`. A repeat
            // delivery of an equal message is dropped.
            if (!receivedMessages.contains(receivedMessage)) {
                receivedMessages.add(receivedMessage);
                messageReceived = true;
            }
        }
        // The callback runs after the lock is released, so a slow subscriber does not hold
        // `messageLock`.
        if (messageReceived) {
            subscriber.onMessageReceived((AppLovinCommunicatorMessage) receivedMessage);
        }
    }

    public CommunicatorSubscription(String topic, AppLovinCommunicatorSubscriber subscriber) {
        this.topic = topic;
        subscriberRef = new WeakReference<>(subscriber);
    }
}
