/*
 * Reacts to each broadcast it receives by calling c on the held adManager with APP_PAUSED and a
 * null second argument, then clearing adManager.d while holding the monitor of adManager.e.
 */
package app.ads.display;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.applovin.impl.sdk.AppLovinBroadcastManager;

import java.util.Map;

public class AdPauseReceiver implements AppLovinBroadcastManager.Receiver {
    public final com.applovin.impl.sdk.ad.f adManager;

    public AdPauseReceiver(com.applovin.impl.sdk.ad.f adManager) {
        this.adManager = adManager;
    }

    @Override
    public void onReceive(final Context context, final Intent intent, @Nullable final Map<String, Object> extraInfo) {
        // This call runs before the lock is taken, so it happens outside the synchronized block
        // that guards d.
        adManager.c( com.applovin.impl.sdk.ad.f.b.APP_PAUSED, null );

        // Synchronizing on e makes the clear wait for any other code that holds the same monitor
        // while using d.
        synchronized ( adManager.e ) {
            adManager.d.clear();
        }
    }
}
