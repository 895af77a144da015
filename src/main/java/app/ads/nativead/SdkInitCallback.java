/*
 * A Runnable that logs through the context's service scope and then passes the context's
 * sdkConfiguration to the given SDK initialization listener. The configuration is read when run is
 * called, not when the callback is constructed.
 */
package app.ads.nativead;

import com.applovin.sdk.AppLovinSdk;

public class SdkInitCallback implements Runnable
{
    public final AppContext sdk;
    public final AppLovinSdk.SdkInitializationListener listener;

    public SdkInitCallback(final AppContext sdk, final AppLovinSdk.SdkInitializationListener listener) {
        this.sdk = sdk;
        this.listener = listener;
    }

    @Override
    public void run() {
        this.sdk.serviceScope.log();
        this.listener.onSdkInitialized(this.sdk.sdkConfiguration);
    }
}
