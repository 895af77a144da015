/*
 * Wraps the Firebase Analytics client. The constructor gets the client from the app context and
 * fills in user properties for country, IP country, VIP level and retention day. Only then does it
 * publish the client in a static field, which AnalyticsManager and setUserProperty read.
 * setUserProperty does nothing until that field is set.
 */
package app.analytics;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.torbelia.proxy.fast.base.APP;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import app.account.net.RequestHeaders;
import app.account.signin.AccountStore;
import app.config2.ProfileConfig;
import app.feedback.AppSettings;

public final class FirebaseAnalyticsWrapper {

  /**
   * Static, so every wrapper and AnalyticsManager share whichever client was assigned last.
   */
  public static FirebaseAnalytics firebaseAnalytics;

  public FirebaseAnalyticsWrapper() {
    FirebaseAnalytics it = FirebaseAnalytics.getInstance(APP.getAppContext());
    // User properties are set on the local client before it is published in the static field.
    setUserProperties(it);
    firebaseAnalytics = it;
  }

  @NotNull
  public String truncate(@NotNull String s, int maxLength) {
    String it = s;
    if (it.length() > maxLength) {
      it = it.substring(0, maxLength);
    }
    return it;
  }

  public final void setUserProperties(FirebaseAnalytics fAnalytics) {
    FirebaseAnalytics it = fAnalytics;
    if (it == null) return;
    FirebaseAnalytics analytics = it;
    CharSequence userCountry = ProfileConfig.getInstance().getUserCountryCode();
    // Falls back to the device locale's country when no user country is stored.
    if (userCountry == null) {
      Locale locale = Locale.getDefault();
      userCountry = locale.getCountry();
    }
    CharSequence ipCountry = RequestHeaders.INSTANCE.getIpCode();
    // An empty IP code falls back first to the stored "user_ip_code", then to the user country.
    if (ipCountry.length() == 0) {
      ipCountry = ProfileConfig.getInstance().getString("user_ip_code", null);
      if (ipCountry == null) ipCountry = userCountry;
    }

    analytics.setUserProperty("user_country", (String) userCountry);
    analytics.setUserProperty("ip_country", (String) ipCountry);
    String vipType = AccountStore.Companion.getInstance().getVipType();
    analytics.setUserProperty("vip_level", vipType);

    long firstVersionTime = AppSettings.getInstance().getFirstUseVersionTime();
    // Counts whole days since first use of this version. For example, 2.5 days elapsed gives 2 + 1
    // - 1 = 2, and under one day gives "0".
    String dayNum = String.valueOf((int) ((System.currentTimeMillis() - firstVersionTime) / 86400000 + 1) - 1);
    analytics.setUserProperty("retention_day", dayNum);

  }

  public void setUserProperty(@NotNull String key, @NotNull String value) {
    FirebaseAnalytics it = firebaseAnalytics;
    if (it != null) {
      it.setUserProperty(key, value);
    }
  }
}
