/*
 * Runnable that hands an event holder's mediated ad, with a field of its listener, to the
 * ad-view-expanded event poster.
 */
package mediation.adapter.wrapper;

import com.applovin.impl.mediation.MediationServiceImpl;

import app.util.json.JsonUtils;
import mediation.adapter.wrapper.b.MediatedAd;

public class AdLoadedNotifier implements Runnable {

	public final AdEventHolder task;

	public AdLoadedNotifier(AdEventHolder task) {
		this.task = task;
	}

	@Override
	public void run() {
        AdEventListener listener = task.listener;
        MediatedAd ad = task.holder.ad;
        // Requires the listener to be a MediationServiceImpl.c; any other type makes the cast
        // throw ClassCastException.
        JsonUtils.postAdViewExpandedEvent( ( (MediationServiceImpl.c) listener ).b_3, ad );
	}
}
