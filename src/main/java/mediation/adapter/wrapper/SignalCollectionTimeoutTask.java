/*
 * When run, fails the given signal collection with a timeout message naming the adapter, unless
 * its state's finished flag is already set.
 */
package mediation.adapter.wrapper;

import app.tasks.SdkTask;
import app.util.AppUtils;

public class SignalCollectionTimeoutTask extends SdkTask
{
    public final InterstitialAdapterHolder wrapper;
    public final SignalCollectionState collectionState;

    public SignalCollectionTimeoutTask(final InterstitialAdapterHolder wrapper, final SignalCollectionState state, final AdapterWrapper adapterWrapper) {
        super("TaskTimeoutSignalCollection", wrapper.sdk, false);
        this.wrapper = wrapper;
        this.collectionState = state;
    }

    @Override
    public void run() {
        if (!this.collectionState.finished.get()) {
            log(this.wrapper.adapterName + " is timing out " + this.collectionState.placement + "...");
            // The message is "The adapter (", then the adapter name, then ") timed out";
            // InterstitialAdapterHolder.failSignalCollection does the handling and also receives
            // the state.
            InterstitialAdapterHolder.failSignalCollection(this.wrapper, AppUtils.appendPairToString(AppUtils.newStringBuilder("The adapter ("), this.wrapper.adapterName, ") timed out"), this.collectionState);
        }
    }
}
