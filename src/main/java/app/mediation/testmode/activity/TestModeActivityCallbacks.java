/*
 * Activity lifecycle listener for the test-mode screen. When an a_2 activity starts, it receives
 * the network held in listener.val$a through setNetwork. When an a_2 activity is destroyed, the
 * listener removes itself from mediator.activityCallbacks.listeners.
 */
package app.mediation.testmode.activity;

import android.app.Activity;

import com.applovin.impl.mediation.debugger.ui.b.a_2$a;
import com.applovin.impl.mediation.debugger.ui.testmode.a_2;

import app.ads.nativead.AppContext;
import app.ads.nativead.lifecycle.ActivityListener;

public class TestModeActivityCallbacks extends ActivityListener {
    public final a_2$a listener;
    public final AppContext mediator;

    public TestModeActivityCallbacks(a_2$a listener, AppContext mediator) {
        this.listener = listener;
        this.mediator = mediator;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity instanceof a_2) {
            ((a_2) activity).setNetwork(listener.val$a);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof a_2) {
            // Unregistering here stops later lifecycle events from reaching this instance once its
            // screen is gone.
            mediator.activityCallbacks.listeners.remove(this);
        }
    }
}
