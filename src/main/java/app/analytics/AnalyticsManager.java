/*
 * Routes app analytics to Firebase through a single, lazily created manager that owns a
 * FirebaseAnalyticsWrapper. Building the manager builds the wrapper. The wrapper fetches the
 * Firebase client, sets the base user properties and stores the client in a static field. The
 * logging methods read that static field and do nothing while it is null. Event names are cut to
 * 40 characters before sending. reportServerConnect rewrites two user properties from the stored
 * server profile on connect, or sets both to "0" on disconnect.
 */
package app.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import org.jetbrains.annotations.NotNull;

import app.account.net.RequestHeaders;
import app.config3.ProxyEnvironment;
import app.config3.ServerProfile;

public final class AnalyticsManager {

    public static boolean initialized;
    /** Set by APP.onCreate: true when this process is not the app's main process. */
    public static boolean isSubProcess;

    @NotNull
    public static final AnalyticsManager instance;

    @NotNull
    public static final Lazy instanceLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, ListFactory.INSTANCE);

    static {
        // instance and instanceLazy hold the same manager.
        instance = (AnalyticsManager) instanceLazy.getValue();
    }

    public FirebaseAnalyticsWrapper analytics;

    public AnalyticsManager() {
        analytics = new FirebaseAnalyticsWrapper();
    }


    @NotNull
    public static final AnalyticsManager getInstance() {
        return (AnalyticsManager) instanceLazy.getValue();
    }

    /**
     * Sends an event with no parameters. For example, a 45-character action is sent as its first
     * 40 characters, and nothing is sent before the Firebase client exists.
     */
    public final void logEvent(@NotNull String action) {
        FirebaseAnalyticsWrapper wrapper = analytics;
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalyticsWrapper.firebaseAnalytics;
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(wrapper.truncate(action, 40), null);
        }
    }

    /**
     * Works like logEvent but attaches one string parameter in a Bundle. The Bundle is built even
     * when the client is absent.
     */
    public final void logEventWithParam(@NotNull String action, @NotNull String key, @NotNull String value) {
        FirebaseAnalyticsWrapper wrapper = analytics;
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalyticsWrapper.firebaseAnalytics;
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(wrapper.truncate(action, 40), bundle);
        }
    }

    /**
     * 上报公共属性
     * server_ip_connect：上次链接 服务器IP地址
     * server_country_connect：IP国家码(连接的服务器国家码)
     *
     * @param disconnect : 如果是断开连接，就上报0
     */
    public final void reportServerConnect(boolean disconnect) {
        if (disconnect) {
            analytics.setUserProperty("server_ip_connect", "0");
            analytics.setUserProperty("server_country_connect", "0");
        } else {
            // With no stored profile, or a profile without a host, the IP property falls back to
            // "0".
            ServerProfile profile = ProxyEnvironment.INSTANCE.readProfile();
            analytics.setUserProperty("server_ip_connect",
                    profile != null && profile.host != null ? profile.host : "0");
            // The value takes the form ipCode(countryCode), for example "US(DE)". It has "0"
            // inside the brackets when the profile gives no country code.
            analytics.setUserProperty("server_country_connect", (new StringBuilder()
                    .append(RequestHeaders.INSTANCE.getIpCode()).append('(')
                    .append(profile != null && profile.countryCode != null ? profile.countryCode : "0").append(')')
                    .toString()));
        }
    }
}
