/*
 * Bundles the SDK, the SDK's logger and the listener set that callbacks such as AdHiddenNotifier
 * read.
 */
package mediation.adapter.wrapper;

import app.ads.nativead.AppContext;
import app.ads.nativead.AdLogger;
import app.ads.nativead.util.SignalService;

public class AdapterContext {

	public final AppContext sdk;
	public final AdLogger logger;
	public final AdListenerBundle listeners;
	/**
	 * The constructor does not set this, so it is null until assigned.
	 */
	public SignalService signalService;

	public AdapterContext(AppContext sdk, AdListenerBundle listeners) {
		this.sdk = sdk;
		this.logger = sdk.logger;
		this.listeners = listeners;
	}
}
