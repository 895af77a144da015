/*
 * Builds and sends a POST request to a flush_zones endpoint, carrying the given zones array and
 * trigger details. run() first collects flat query parameters from app info, device info,
 * identifiers and settings through gettparms, then adds persisted data, then fills a JSON body
 * with a timestamp in seconds, the trigger fields and the zones. The previous-trigger and format
 * fields enter the body only when the current zone is not UNKNOWN_ZONE. The request, which has a
 * primary and a backup URL, is wrapped in a FlushZonesCallback and handed to the SDK task manager.
 */
package app.tasks;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ads.nativead.AdSettingKey;
import app.ads.nativead.AppContext;
import app.ads.sdk.impl.SdkInfo;
import app.ads.sdk.impl.StoreKey;
import app.ads.sdk.impl.network.Request;
import app.ads.sdk.impl.network.RequestBuilder;
import app.ads.sdk.impl.utils.MapUtils;
import app.ads.sdk.impl.utils.StringUtils;
import app.ads.sdk.impl.utils.UrlUtils;
import app.util.json.JsonUtils;

public class FlushZonesTask extends SdkTask {

    /**
     * Current trigger; its values fill trigger_code and trigger_reason, and UNKNOWN_ZONE
     * suppresses the previous-trigger and format fields.
     */
    public final com.applovin.impl.sdk.ad.f.b zone;

    /**
     * Read only when zone is not UNKNOWN_ZONE.
     */
    public final com.applovin.impl.sdk.ad.f.b previousTriggerObj;

    public final JSONArray zones;

    /**
     * Only its label is used, and only for a zone other than UNKNOWN_ZONE.
     */
    public final MaxAdFormat format;

    public FlushZonesTask(com.applovin.impl.sdk.ad.f.b pEventObj, com.applovin.impl.sdk.ad.f.b pPreviousTriggerObj, JSONArray pZones,
                   MaxAdFormat pFormat,
                   AppContext appContext) {
        super("TaskFlushZones", appContext, false);
        this.zone = pEventObj;
        this.previousTriggerObj = pPreviousTriggerObj;
        this.zones = pZones;
        this.format = pFormat;
    }

    @Override
    public void run() {
        // Parameters are built first, and persisted_data is then added to the same map, so it
        // travels with the query parameters rather than in the body.
        Map results = gettparms();

        MapUtils.putString(
                "persisted_data",
                StringUtils.sanitize(this.sdk.getStored(StoreKey.PERSISTED_DATA)),
                results
        );

        JSONObject body = new JSONObject();

        // Example: nowMs 1234567 becomes ts_s 1234, because toSeconds drops the remainder.
        final long nowMs = System.currentTimeMillis();
        JsonUtils.putLongProperty(
                body,
                "ts_s",
                TimeUnit.MILLISECONDS.toSeconds(nowMs),
                this.sdk
        );

        // For UNKNOWN_ZONE, format, previous_trigger_code and previous_trigger_reason are left
        // out, so format and previousTriggerObj are not read in that case.
        if (this.zone != com.applovin.impl.sdk.ad.f.b.UNKNOWN_ZONE) {
            JsonUtils.putStringProperty(
                    body,
                    "format",
                    this.format.getLabel(),
                    this.sdk
            );
            JsonUtils.putIntProperty(
                    body,
                    "previous_trigger_code",
                    this.previousTriggerObj.a(),
                    this.sdk
            );
            JsonUtils.putStringProperty(
                    body,
                    "previous_trigger_reason",
                    this.previousTriggerObj.b(),
                    this.sdk
            );
        }
        // The current trigger fields are written whatever the zone.
        JsonUtils.putIntProperty(
                body,
                "trigger_code",
                this.zone.a(),
                this.sdk
        );
        JsonUtils.putStringProperty(
                body,
                "trigger_reason",
                this.zone.b(),
                this.sdk
        );
        //put zones in body
        JsonUtils.putArrayProperty(
                body,
                "zones",
                this.zones,
                this.sdk
        );


        // Both URLs use the same relative path, and only the base comes from different settings,
        // which gives the request a second target.
        String urlPrimary = UrlUtils.buildEndpoint(this.sdk.getSetting(AdSettingKey.FLUSH_ZONES_ENDPOINT), "1.0/flush_zones", this.sdk);

        String urlBackup = UrlUtils.buildEndpoint(this.sdk.getSetting(AdSettingKey.FLUSH_ZONES_BACKUP_ENDPOINT), "1.0/flush_zones", this.sdk);

        RequestBuilder requestBuilder = new RequestBuilder<>(this.sdk);
        requestBuilder.endpoint = urlPrimary;
        requestBuilder.backupEndpoint = urlBackup;
        requestBuilder.parameters = results;
        requestBuilder.body = body;
        requestBuilder.httpMethod = "POST";
        requestBuilder.emptyResponse = new JSONObject();
        // The flush-specific timeout is read from settings and narrowed to an int.
        requestBuilder.timeoutMillis = this.sdk.getSetting(AdSettingKey.FLUSH_ZONES_TIMEOUT).intValue();
        Request flushZonesRequest = new Request<>(requestBuilder);

        FlushZonesCallback callback =
                new FlushZonesCallback(
                        this,
                        flushZonesRequest,
                        this.sdk
                );
        // The callback gets setting keys rather than values for its own timeout and retry count,
        // separate from the request timeout above.
        callback.timeoutSetting = AdSettingKey.REQUEST_TIMEOUT;
        callback.retryCountSetting = AdSettingKey.REQUEST_RETRY_COUNT;
        // run() does nothing after this submit; handling the request is left to the callback.
        this.sdk.taskManager.submit(callback);
    }

    /**
     * Adds idfa only when the advertising ID is valid, and dnt as the text of the doNotTrack flag.
     * Any Throwable, including one from getAdvertisingInfo, is logged and swallowed, so both keys
     * may be missing while the other parameters are still sent.
     */
    private void populateAdvertisingInfo(Map results) {
        try {
            SdkInfo.AdvertisingInfo advertisingInfo = this.sdk.dataCollector.getAdvertisingInfo();
            if (StringUtils.isValid(advertisingInfo.advertisingId)) {
                results.put("idfa", advertisingInfo.advertisingId);
            }
            results.put("dnt", Boolean.toString(advertisingInfo.doNotTrack));
        } catch (Throwable th) {
            logger.log(TAG, Boolean.TRUE, "Failed to populate advertising info", th);
        }
    }

    /**
     * Collects the query parameters as one flat map. Device values are gathered in a separate map
     * and merged with putAll, so device keys sit beside the app keys. Numbers and booleans become
     * their String.valueOf text, and text values such as model or carrier pass through
     * StringUtils.sanitize.
     */
    private Map gettparms() {
        Map results = new HashMap(9);
        SdkInfo.AppInfo appInfo = this.sdk.dataCollector.appInfo;
        results.put("app_name", appInfo.appName);
        results.put("app_version", StringUtils.sanitize(appInfo.appVersion));
        results.put("package_name", StringUtils.sanitize(appInfo.packageName));
        results.put("installer_name", StringUtils.sanitize(appInfo.installerName));
        results.put("tg", String.valueOf(appInfo.tg));
        results.put("debug", String.valueOf(appInfo.debug));
        results.put("test_ads", String.valueOf(appInfo.testAds));
        results.put("ia", String.valueOf(appInfo.ia));
        results.put("sdk_version", AppLovinSdk.VERSION);
        SdkInfo.DeviceInfo deviceInfo = this.sdk.dataCollector.getDeviceInfo();
        Map deviceDetails = new HashMap(64);
        deviceDetails.put("platform", StringUtils.sanitize(deviceInfo.platform));
        deviceDetails.put("api_level", String.valueOf(deviceInfo.apiLevel));
        deviceDetails.put("model", StringUtils.sanitize(deviceInfo.model));
        deviceDetails.put("locale", StringUtils.sanitize(deviceInfo.locale.toString()));
        deviceDetails.put("brand", StringUtils.sanitize(deviceInfo.brand));
        deviceDetails.put("brand_name", StringUtils.sanitize(deviceInfo.brandName));
        deviceDetails.put("hardware", StringUtils.sanitize(deviceInfo.hardware));
        deviceDetails.put("revision", StringUtils.sanitize(deviceInfo.revision));
        deviceDetails.put("os", StringUtils.sanitize(deviceInfo.os));
        deviceDetails.put("orientation_lock", deviceInfo.orientationLock);
        deviceDetails.put("country_code", StringUtils.sanitize(deviceInfo.countryCode));
        deviceDetails.put("carrier", StringUtils.sanitize(deviceInfo.carrier));
        deviceDetails.put("tz_offset", String.valueOf(deviceInfo.tzOffset));
        deviceDetails.put("aida", String.valueOf(deviceInfo.aida));
        deviceDetails.put("adr", String.valueOf(deviceInfo.adr));
        deviceDetails.put("volume", String.valueOf(deviceInfo.volume));
        deviceDetails.put("sb", String.valueOf(deviceInfo.sb));
        deviceDetails.put("sim", String.valueOf(deviceInfo.sim));
        deviceDetails.put("gy", String.valueOf(deviceInfo.gy));
        deviceDetails.put("is_tablet", String.valueOf(deviceInfo.isTablet));
        deviceDetails.put("tv", String.valueOf(deviceInfo.tv));
        deviceDetails.put("vs", String.valueOf(deviceInfo.vs));
        deviceDetails.put("lpm", String.valueOf(deviceInfo.lpm));
        deviceDetails.put("fs", String.valueOf(deviceInfo.fs));
        deviceDetails.put("tds", String.valueOf(deviceInfo.tds));
        deviceDetails.put("fm", String.valueOf(deviceInfo.memoryInfo.freeMemory));
        deviceDetails.put("tm", String.valueOf(deviceInfo.memoryInfo.totalMemory));
        deviceDetails.put("lmt", String.valueOf(deviceInfo.memoryInfo.lowMemoryThreshold));
        deviceDetails.put("lm", String.valueOf(deviceInfo.memoryInfo.lowMemory));
        deviceDetails.put("rat", String.valueOf(deviceInfo.rat));
        deviceDetails.put("adns", String.valueOf(deviceInfo.adns));
        deviceDetails.put("adnsd", String.valueOf(deviceInfo.adnsd));
        deviceDetails.put("xdpi", String.valueOf(deviceInfo.xdpi));
        deviceDetails.put("ydpi", String.valueOf(deviceInfo.ydpi));
        deviceDetails.put("screen_size_in", String.valueOf(deviceInfo.screenSizeIn));
        deviceDetails.put("af", String.valueOf(deviceInfo.af));
        deviceDetails.put("font", String.valueOf(deviceInfo.font));
        deviceDetails.put("bt_ms", String.valueOf(deviceInfo.btMs));
        deviceDetails.put("wvvc", String.valueOf(deviceInfo.wvvc));
        deviceDetails.put("mute_switch", String.valueOf(deviceInfo.muteSwitch));
        // Optional device fields: so and kb are added only when StringUtils.isValid accepts them,
        // and da and dm only when positive, so 0.0f leaves the key out, while a da of 1.5 is sent
        // as "1.5".
        if (StringUtils.isValid(deviceInfo.so)) {
            deviceDetails.put("so", StringUtils.sanitize(deviceInfo.so));
        }
        if (deviceInfo.da > 0.0f) {
            deviceDetails.put("da", String.valueOf(deviceInfo.da));
        }
        if (deviceInfo.dm > 0.0f) {
            deviceDetails.put("dm", String.valueOf(deviceInfo.dm));
        }
        MapUtils.putString("ua", StringUtils.sanitize(deviceInfo.userAgent), deviceDetails);
        // actInfo, huc, aru and dns are added only when non-null, the last three through
        // toString().
        if (deviceInfo.actInfo != null) {
            deviceDetails.put("act", String.valueOf(deviceInfo.actInfo.act));
            deviceDetails.put("acm", String.valueOf(deviceInfo.actInfo.acm));
        }
        if (deviceInfo.huc != null) {
            deviceDetails.put("huc", deviceInfo.huc.toString());
        }
        if (deviceInfo.aru != null) {
            deviceDetails.put("aru", deviceInfo.aru.toString());
        }
        if (deviceInfo.dns != null) {
            deviceDetails.put("dns", deviceInfo.dns.toString());
        }
        if (StringUtils.isValid(deviceInfo.kb)) {
            deviceDetails.put("kb", StringUtils.sanitize(deviceInfo.kb));
        }
        // Device values are merged before the identifiers, so a later put with the same key would
        // replace the device value.
        results.putAll(deviceDetails);
        // sdk_key is sent unless OMIT_SDK_KEY is true.
        if (!this.sdk.getSetting(AdSettingKey.OMIT_SDK_KEY).booleanValue()) {
            results.put("sdk_key", this.sdk.sdkKey);
        }
        results.put("api_did", this.sdk.getSetting(AdSettingKey.API_DEVICE_ID));
        // Runs after the keys above and cannot stop the build, since it catches its own failures.
        populateAdvertisingInfo(results);
        // Each identifier below is included only when its own setting flag is true.
        if (this.sdk.getSetting(AdSettingKey.INCLUDE_CUID).booleanValue()) {
            MapUtils.putString("cuid", this.sdk.identifiers.cuid, results);
        }
        if (this.sdk.getSetting(AdSettingKey.INCLUDE_COMPASS_RANDOM_TOKEN).booleanValue()) {
            results.put("compass_random_token", this.sdk.identifiers.compassRandomToken);
        }
        if (this.sdk.getSetting(AdSettingKey.INCLUDE_SDK_RANDOM_TOKEN).booleanValue()) {
            results.put("applovin_random_token", this.sdk.identifiers.sdkRandomToken);
        }
        // These four values come from settings rather than from device data.
        results.put("sc", StringUtils.sanitize(this.sdk.getSetting(AdSettingKey.SC)));
        results.put("sc2", StringUtils.sanitize(this.sdk.getSetting(AdSettingKey.SC2)));
        results.put("sc3", StringUtils.sanitize(this.sdk.getSetting(AdSettingKey.SC3)));
        results.put("server_installed_at", StringUtils.sanitize(this.sdk.getSetting(AdSettingKey.SERVER_INSTALLED_AT)));
        return results;
    }
}
