/*
 * Checks, when run, whether a mediated ad load has completed; if not, it marks matching pending
 * load tasks as timed out, removes them from the SDK's pending list and reports a load failure to
 * the holder's listener.
 */
package mediation.adapter.wrapper;

import java.util.ArrayList;

import app.tasks.AdLoadTask;
import app.tasks.SdkTask;
import mediation.adapter.wrapper.b.MediatedAd;

public class MediatedAdTimeoutTask extends SdkTask
{
    public final InterstitialAdapterHolder wrapper;

    public MediatedAdTimeoutTask(final InterstitialAdapterHolder wrapper, final AdapterWrapper adapterWrapper) {
        super("TaskTimeoutMediatedAd", wrapper.sdk, false);
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        if (!this.wrapper.loadCompleted.get()) {
            log(this.wrapper.adapterName + " is timing out " + this.wrapper.ad + "...");
            final PendingTaskList pendingTasks = sdk.pendingTasks;
            final MediatedAd ad = this.wrapper.ad;
            // flag pending load tasks of the same ad unit as timed out
            for (final PendingTask task : new ArrayList<>(pendingTasks.tasks)) {
                final AdLoadTask loadTask = (AdLoadTask) task;
                if (ad.getAdUnitId().equalsIgnoreCase(loadTask.adRequest.getAdUnitId())) {
                    loadTask.logger.debug(loadTask.tag, "Updating flag for timeout...");
                    loadTask.timedOut = true;
                    loadTask.sdk.pendingTasks.tasks.remove(loadTask);
                }
            }
            // The failure is reported with code -5101 even when no pending task matched.
            AdEventHolder.notifyAdLoadFailed(this.wrapper.adapterListener, tag, -5101);
        }
    }
}
