/*
 * Runnable that, when run, delivers the hidden callback for one stored ad to the ad listener held
 * in the adapter context.
 */
package mediation.adapter.wrapper;

import mediation.adapter.wrapper.b.AdInfo;

public class AdHiddenNotifier implements Runnable
{
    public final AdapterContext context;
    public final AdInfo ad;

    public AdHiddenNotifier(final AdapterContext context, final AdInfo ad) {
        this.context = context;
        this.ad = ad;
    }

    @Override
    public void run() {
        this.context.logger.isEnabled();
        this.context.listeners.adListener.onAdHidden(this.ad);
    }
}
