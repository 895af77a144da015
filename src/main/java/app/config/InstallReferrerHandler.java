/*
 * Handles the Play Install Referrer connection result. When the result is OK, it reads the
 * referrer details and packs them into a Bundle with the app's session tag and the current time.
 * That Bundle is logged as one Firebase Analytics event. The referrer connection is closed after
 * every result, whether the lookup succeeds, the code is not OK, or an exception is thrown.
 */
package app.config;

import android.os.Bundle;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.torbelia.proxy.fast.base.APP;

import app.analytics.AnalyticsManager;
import app.analytics.FirebaseAnalyticsWrapper;

public final class InstallReferrerHandler implements InstallReferrerStateListener {
    public final APP app;
    public final InstallReferrerClient referrerClient;

    public InstallReferrerHandler(APP app, InstallReferrerClient referrerClient) {
        this.app = app;
        this.referrerClient = referrerClient;
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        try {
            // Only the OK response is handled; any other code does nothing, and endConnection is
            // called in every case.
            switch (responseCode) {
                case InstallReferrerClient.InstallReferrerResponse.OK:
                    // getInstallReferrer can throw RemoteException; the catch below rethrows it
                    // unchecked, and the finally block still closes the connection before it
                    // propagates.
                    ReferrerDetails referrerDetail = referrerClient.getInstallReferrer();

                    Bundle bundle = new Bundle();
                    bundle.putString("install_referrer", referrerDetail.getInstallReferrer());
                    bundle.putString("install_version", referrerDetail.getInstallVersion());
                    // The click and install-begin times come in seconds, from both the client and
                    // the server clocks, while now_tms below is in milliseconds.
                    bundle.putLong("refer_client_tms", referrerDetail.getReferrerClickTimestampSeconds());
                    bundle.putLong("refer_server_tms", referrerDetail.getReferrerClickTimestampServerSeconds());
                    bundle.putLong("install_client_tms", referrerDetail.getInstallBeginTimestampSeconds());
                    bundle.putLong("install_server_tms", referrerDetail.getInstallBeginTimestampServerSeconds());
                    String session = app.getSessionTag();
                    // A null session tag is stored as the text "null", so the broad_referrer key
                    // is always present in the event.
                    bundle.putString("broad_referrer", session == null ? "null" : session);
                    bundle.putLong("now_tms", System.currentTimeMillis());

                    AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
                    FirebaseAnalyticsWrapper wrapper = analyticsManager.analytics;
                    // The Firebase instance is read from a static field of the wrapper class
                    // rather than from the wrapper object, so the event is silently skipped while
                    // that field is unset.
                    FirebaseAnalytics analytics = FirebaseAnalyticsWrapper.firebaseAnalytics;
                    if (analytics != null) {
                        // Event name limited to 40 characters
                        String eventName = wrapper.truncate("install_referrer_app", 40);
                        analytics.logEvent(eventName, bundle);
                    }

                    break;
            }
        } catch (RemoteException e) {
            throw rethrow(e);
        } finally {
            this.referrerClient.endConnection();
        }
    }

    // Rethrows the checked exception unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original checked exception propagates as
        // it is. The declared RuntimeException return is never produced; callers write "throw
        // rethrow(e)" only so the compiler sees the branch end.
        throw (T) thrown;
    }
}
