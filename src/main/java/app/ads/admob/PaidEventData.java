/*
 * Holds one mutable JSON payload for an ad position key, together with the paid-event listener
 * that fills and reports it. The listener is built around this object, so each paid event it
 * receives rewrites this same payload.
 */
package app.ads.admob;

import com.google.android.gms.ads.OnPaidEventListener;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import app.ad.config.AdIdConfig;

public class PaidEventData {
    public final @NotNull JSONObject payload;
    public final String adPosition;
    public final @NotNull OnPaidEventListener paidEventListener;

    public PaidEventData(@NotNull String pageKey, boolean ssoEnabled, @NotNull AdIdConfig adConfig) {
        this.adPosition = pageKey;
        payload = new JSONObject();
        this.paidEventListener = new PaidEventListener(this, adConfig, ssoEnabled);
    }
}
