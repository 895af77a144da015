/*
 * Groups a `MaxAdListener` with an `AdPresenter` and an `AdapterContext` built from one
 * `AppContext`. The listener is assigned first, so it is already set when `AdapterContext`
 * receives this bundle.
 */
package mediation.adapter.wrapper;

import app.ads.nativead.AppContext;

import com.applovin.mediation.MaxAdListener;

public class AdListenerBundle {
    public final AdPresenter presenter;
    public final AdapterContext tracker;
    public final MaxAdListener adListener;

    public AdListenerBundle(AppContext appContext, MaxAdListener listener) {
        this.adListener = listener;
        this.presenter = new AdPresenter(appContext);
        this.tracker = new AdapterContext(appContext, this);
    }
}
