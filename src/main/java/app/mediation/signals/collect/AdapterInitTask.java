/*
 * Initializes one mediation adapter for its owner. It resolves the adapter wrapper for the spec
 * through the SDK's adapter manager. If one exists, it runs an "initialize" operation built from
 * the spec's parameters and the owner's activity. An unknown spec does nothing beyond the debug
 * log.
 */
package app.mediation.signals.collect;

import android.app.Activity;

import com.applovin.impl.mediation.MaxAdapterParametersImpl;

import app.ads.nativead.AdLogger;
import mediation.adapter.wrapper.AdapterInitTracker;
import mediation.adapter.wrapper.AdapterWrapper;
import mediation.adapter.wrapper.InitializeAdapterTask;
import mediation.adapter.wrapper.model.AdapterSpec;

public class AdapterInitTask implements Runnable  {

    public final AdapterInitOwner owner;
    public final AdapterSpec adapterSpec;

    public AdapterInitTask(AdapterInitOwner owner, AdapterSpec spec) {
        this.owner = owner;
        this.adapterSpec = spec;
    }

    @Override
    public void run() {
        // the log messages are built but the logger call takes no arguments
        String message = "Auto-initing adapter: " + adapterSpec;
        owner.logger.logDebug();
        // From here on, the tracker's SDK and logger are used rather than the owner's.
        AdapterInitTracker initTracker = owner.sdk.adapterInitTracker;
        Activity activity = owner.activity;
        AdapterWrapper adapter = initTracker.sdk.adapterManager.getAdapter(adapterSpec);
        if (adapter != null) {
            AdLogger logger = initTracker.logger;
            String initMessage = "Initializing adapter " + adapterSpec;
            logger.logDebug();
            MaxAdapterParametersImpl parameters = MaxAdapterParametersImpl.a(adapterSpec);
            adapter.runOperation("initialize", new InitializeAdapterTask(adapter, parameters, activity));
        }
    }
}
