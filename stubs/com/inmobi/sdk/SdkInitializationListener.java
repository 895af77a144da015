// Stand-in for the InMobi SDK (not served by any registry): init callback.
package com.inmobi.sdk;

public interface SdkInitializationListener {
    void onInitializationComplete(Error error);
}
