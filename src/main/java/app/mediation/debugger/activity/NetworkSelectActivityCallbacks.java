/*
 * Activity lifecycle listener bound to one network entry. When an a_2 activity starts, that
 * network is handed to it through setNetwork. When an a_2 activity is destroyed, the listener
 * removes itself from the list it was registered in.
 */
package app.mediation.debugger.activity;

import android.app.Activity;

import com.applovin.impl.mediation.debugger.a.d;
import com.applovin.impl.mediation.debugger.ui.a.a_2$b;
import com.applovin.impl.mediation.debugger.ui.b.a_2;

import app.ads.nativead.lifecycle.ActivityListener;

public class NetworkSelectActivityCallbacks extends ActivityListener {
    public final a_2$b listener;
    public final d network;

    public NetworkSelectActivityCallbacks(a_2$b listener, d network) {
        this.listener = listener;
        this.network = network;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity instanceof a_2) {
            ((a_2) activity).setNetwork(network);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof a_2) {
            // After removal, later lifecycle events no longer reach this instance, so it pushes
            // the network only while that screen exists.
            listener.val$a.listeners.remove(this);
        }
    }
}
