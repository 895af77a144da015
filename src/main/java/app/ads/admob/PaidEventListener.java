/*
 * Handles ad revenue callbacks. Each paid event writes the ad id, position code, ad type, network,
 * proxy flag, IP code and country into the shared payload, followed by the price fields for the
 * reported precision. A snapshot of the payload, wrapped in an outer object, goes to an
 * EventReportLambda inside a GlobalScope coroutine. If PayloadHolder.json is already set, it is
 * given with that callback to DeviceJsonCallback; otherwise the package name and version seed a
 * DeviceInfoFiller, which is run through AdvertisingIdCollector.
 */
package app.ads.admob;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.torbelia.proxy.fast.base.APP;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

import app.account.net.RequestHeaders;
import app.ad.config.AdIdConfig;
import ads.listener.AdUtils;
import app.analytics.AdvertisingIdCollector;
import app.analytics.DeviceInfoFiller;
import app.analytics.DeviceJsonCallback;
import app.analytics.PayloadHolder;
import app.config3.ProxyEnvironment;
import app.config3.ServerProfile;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

public final class PaidEventListener implements OnPaidEventListener {
    public final PaidEventData paidEventData;
    public final AdIdConfig adConfig;
    public final boolean ssoEnabled;

    public PaidEventListener(PaidEventData paidEventData, AdIdConfig adConfig, boolean ssoEnabled) {
        this.paidEventData = paidEventData;
        this.adConfig = adConfig;
        this.ssoEnabled = ssoEnabled;
    }

    @Override
    public void onPaidEvent(@Nullable AdValue adValue) {
        try {
            // A null value ends the call before the payload is touched, so nothing is reported.
            if (adValue == null) return;
            //广告事件
            paidEventData.payload.put("ggid", adConfig.id);
            paidEventData.payload.put("gafrgloc", AdUtils.getPositionCode(paidEventData.adPosition));
            paidEventData.payload.put("pltype", adConfig.adType);
            paidEventData.payload.put("plnm", "admob");
            paidEventData.payload.put("point", "show");
            paidEventData.payload.put("ssokornot", ssoEnabled ? 1 : 0);
            // The host from the stored server profile is added only when the flag is set; a
            // missing profile or host gives an empty string.
            if (ssoEnabled) {
                ServerProfile profile = ProxyEnvironment.INSTANCE.readProfile();
                String host = profile != null ? profile.host : null;
                paidEventData.payload.put("pingip", host != null ? host : "");
            }
            paidEventData.payload.put("uip", RequestHeaders.INSTANCE.getIpCode());
            paidEventData.payload.put("phongctr", Locale.getDefault().getCountry());
            int precisionType = adValue.getPrecisionType();
            // The payload is reused across events, so every price pair is cleared first. Otherwise
            // a precise value left from an earlier event would remain beside an estimated one from
            // this event.
            paidEventData.payload.remove("priceWithG");
            paidEventData.payload.remove("dollarWithG");
            paidEventData.payload.remove("priceWithad");
            paidEventData.payload.remove("dollarWithad");
            paidEventData.payload.remove("priceWithR");
            paidEventData.payload.remove("dollarWithR");
            // Each precision writes its own key pair. For example, an estimated value of 1500
            // micros in USD sets priceWithG to 1500 and dollarWithG to USD. Unknown precision, or
            // any value not listed, leaves no price keys.
            switch (precisionType) {
                case AdValue.PRECISION_UNKNOWN:
                    //Nothing
                    break;
                case AdValue.PRECISION_ESTIMATED:
                    paidEventData.payload.put("priceWithG", adValue.getValueMicros());
                    paidEventData.payload.put("dollarWithG", adValue.getCurrencyCode());
                    break;
                case AdValue.PRECISION_PUBLISHER_PROVIDED:
                    paidEventData.payload.put("priceWithad", adValue.getValueMicros());
                    paidEventData.payload.put("dollarWithad", adValue.getCurrencyCode());

                    break;
                case AdValue.PRECISION_PRECISE:
                    paidEventData.payload.put("priceWithR", adValue.getValueMicros());
                    paidEventData.payload.put("dollarWithR", adValue.getCurrencyCode());
                    break;
            }
            JSONObject data = new JSONObject();
            data.put("from", "dgl");
            JSONArray jsonArray = new JSONArray();
            // Reparsing from toString gives the report its own copy, so later events that change
            // the shared payload do not alter this report.
            jsonArray.put(new JSONObject(paidEventData.payload.toString()));
            data.put("detail", jsonArray);

            EventReportLambda callback = new EventReportLambda(data);
            JSONObject payload = PayloadHolder.json;
            if (payload != null) {
                // Launched on GlobalScope, so the report is not tied to any screen's lifetime and
                // is not cancelled with it.
                BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new DeviceJsonCallback(callback, payload).invoke(continuation));
            } else {
                JSONObject initData = new JSONObject();
                initData.put("pkg", APP.getAppContext().getPackageName());
                initData.put("pkv", APP.getInstance().getVersionName());
                DeviceInfoFiller deviceInfoSequenceFiller = new DeviceInfoFiller(initData, callback);
                BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new AdvertisingIdCollector(deviceInfoSequenceFiller).invoke(continuation));
            }
        } catch (Throwable thrown) {
            // Any failure, including a checked JSONException from put, is rethrown unchanged to
            // the SDK caller.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception (e.g. JSONException) without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
