/*
 * Singleton listener passed to the InMobi SDK for its initialization result; only a non-null error
 * enters the branch, which builds a failure message from it.
 */
package app.config;

import com.inmobi.sdk.SdkInitializationListener;

import org.jetbrains.annotations.Nullable;

public final class InitListener implements SdkInitializationListener {
    public static final InitListener INSTANCE = new InitListener();

    @Override
    public final void onInitializationComplete(@Nullable Error error) {
        if (error != null) {
            // Message is built but not logged
            String msg = "inmobi init failed " + error;
        }
    }
}
