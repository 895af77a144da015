package app.ads.display;

import com.applovin.sdk.AppLovinAdDisplayListener;

/**
 * Extends the display listener with a callback for when showing fails.
 */
public interface AdDisplayFailureListener extends AppLovinAdDisplayListener {

    /**
     * Called when the ad could not be displayed.
     *
     * @param reason reason for the failure
     */
    void onAdDisplayFailed(String reason);
}
