/*
 * Shows an interstitial through the holder's adapter when run, passing the holder's adapter
 * parameters, the given activity and the holder's listener.
 */
package mediation.adapter.wrapper;

import android.app.Activity;

import com.applovin.mediation.adapter.MaxInterstitialAdapter;

public class InterstitialShowTask implements Runnable {
    public final InterstitialAdapterHolder adapterHolder;
    public final Activity activity;


    public InterstitialShowTask(InterstitialAdapterHolder adapterHolder, Activity activity) {
        this.adapterHolder = adapterHolder;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The holder's adapter must implement MaxInterstitialAdapter, or the cast throws
        // ClassCastException when the task runs.
        MaxInterstitialAdapter interstitialAdapter = (MaxInterstitialAdapter) adapterHolder.adapter;
        interstitialAdapter.showInterstitialAd(adapterHolder.adapterParameters, activity, adapterHolder.listener);
    }
}
