/*
 * Gathers static helpers used across the ad code: JSON readers and writers that fall back to a
 * default on failure, converters between JSON, Map, List and Bundle, a keyed byte-scrambling codec
 * bound to an SDK key of at least 80 characters, small Android helpers, and SDK start-up glue. The
 * static fields hold the shared state: the controller, the application Context, collected request
 * headers, the user agent and a data WebView. initializeSdk stores appContext before anything
 * else, so a later getSdkInstance can rebuild the controller from the AppInfo file. The post*Event
 * methods check their arguments for null, then hand a runnable to AppLovinSdkUtils.runOnUiThread
 * so listeners are called on the UI thread.
 */
package app.util.json;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.applovin.impl.sdk.AppLovinAdBase;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdkUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ads.nativead.AppContext;
import app.ads.nativead.DataCollectorWebViewClient;
import app.ads.nativead.Prefs;
import app.ads.nativead.RequestHeadersTask;
import app.ads.nativead.UserAgentCollector;
import app.ads.nativead.tasks.MainThreadTask;
import app.ads.nativead.utils.AdClickedRunnable;
import app.ads.nativead.utils.AdDisplayedRunnable;
import app.ads.nativead.utils.AdHiddenRunnable;
import app.ads.nativead.utils.MaxAdCollapsedRunnable;
import app.ads.nativead.utils.MaxAdDisplayFailedRunnable;
import app.ads.nativead.utils.MaxAdDisplayedRunnable;
import app.ads.nativead.utils.MaxAdHiddenRunnable;
import app.ads.nativead.utils.MaxAdLoadFailedRunnable;
import app.ads.nativead.utils.MaxAdLoadedRunnable;
import app.ads.nativead.utils.MaxAdViewCollapsedRunnable;
import app.ads.nativead.utils.MaxAdViewExpandedRunnable;
import app.ads.nativead.utils.RewardEarnedRunnable;
import app.ads.nativead.utils.RewardedVideoCompletedRunnable;
import app.ads.nativead.utils.RewardedVideoStartedRunnable;
import app.ads.nativead.utils.StringUtils;
import app.ads.nativead.utils.VideoEndedRunnable;
import app.ads.nativead.utils.VideoStartedRunnable;
import app.util.AppUtils;

/**
 * Declared abstract and holds only static members, so no instance is ever made and all callers
 * share the fields below.
 */
public abstract class JsonUtils {
    /**
     * The one controller, created lazily by getSdkInstance or by initializeSdk; isSdkCreated tests
     * this field for null.
     */
    public static SdkController sdk;
    public static boolean ready;
    /**
     * Set to true by initializeSdk on every call and never cleared here.
     */
    public static boolean started;

    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    @Nullable
    public static WebView dataWebView;

    /**
     * Volatile so that a map published from another thread, such as the UI thread where
     * waitForRequestHeaders posts its task, is seen by readers without a lock.
     */
    public static volatile Map<String, String> requestHeaders;
    /**
     * Filled by initUserAgent from cached preferences only while it is still null.
     */
    public static volatile String         userAgent;

    /**
     * Scans every key instead of calling has, so the cost grows with the key count. An empty
     * object returns false, and a null str throws NullPointerException as soon as one key exists.
     */
    public static boolean containsKey(JSONObject jsonObject, String str) {
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            if (str.equals(keys.next())) return true;
        }
        return false;
    }

    /**
     * Returns false and logs the key and value instead of throwing. org.json raises JSONException
     * for a null key, so that is the usual false case.
     */
    public static boolean putStringValue(JSONObject jSONObject, String str, String str2) {
        boolean z = true;
        try {
            jSONObject.put(str, str2);
        } catch (JSONException e) {
            AppUtils.log(0, 0, AppUtils.newBuilder("JSON error in ADCJSON putString(): ").append(e.toString()).append(" with key: " + str).append(" and value: " + str2).toString(), true);
            z = false;
        }
        return z;
    }

    /**
     * Returns str2 when the object is null, the key is absent or the read fails. getString turns a
     * stored non-string into text, so a stored number 5 comes back as "5". A failed read is logged
     * only when appContext is non-null.
     */
    public static String getStringProperty(JSONObject jsonObject, String str, @Nullable String str2, @Nullable AppContext appContext) {
        String str3 = str2;
        if (jsonObject != null && jsonObject.has(str)) {
            try {
                str3 = jsonObject.getString(str);
            } catch (JSONException e) {
                if (appContext != null) {
                    appContext.logger.log("JsonUtils", Boolean.TRUE, AppUtils.concatStrings("Failed to retrieve string property for key = ", str), e);
                }
            }
        }
        return str3;
    }

    /**
     * Does nothing for a null object. A failed put is logged through appContext when one is given
     * and is otherwise ignored.
     */
    public static void putStringProperty(JSONObject jsonObject, String str, String str2, @Nullable AppContext appContext) {
        if (jsonObject != null) {
            try {
                jsonObject.put(str, str2);
            } catch (JSONException e) {
                if (appContext != null) {
                    appContext.logger.log("JsonUtils", Boolean.TRUE, AppUtils.concatStrings("Failed to put String property for key = ", str), e);
                }
            }
        }
    }

    /**
     * Returns the given default when the key is missing or holds something other than an array;
     * the second case throws inside getJSONArray and is logged when appContext is present.
     */
    public static JSONArray getJsonArrayProperty(JSONObject jsonObject, String str, @Nullable JSONArray jSONArray, @Nullable AppContext appContext) {
        JSONArray jSONArray2 = jSONArray;
        if (jsonObject != null && jsonObject.has(str)) {
            try {
                jSONArray2 = jsonObject.getJSONArray(str);
            } catch (JSONException e) {
                if (appContext != null) {
                    appContext.logger.log("JsonUtils", Boolean.TRUE, AppUtils.concatStrings("Failed to retrieve JSON array for key = ", str), e);
                }
            }
        }
        return jSONArray2;
    }

    public static void putArrayProperty(JSONObject jsonObject, String str, JSONArray jSONArray, @Nullable AppContext appContext) {
        if (jsonObject != null) {
            try {
                jsonObject.put(str, jSONArray);
            } catch (JSONException e) {
                if (appContext != null) {
                    appContext.logger.log("JsonUtils", Boolean.TRUE, AppUtils.concatStrings("Failed to put JSONArray property for key = ", str), e);
                }
            }
        }
    }

    /**
     * Same contract as putStringValue: true on success, false and a log line on JSONException.
     */
    public static boolean putArrayValue(JSONObject jSONObject, String str, JSONArray jSONArray) {
        boolean z = true;
        try {
            jSONObject.put(str, jSONArray);
        } catch (JSONException e) {
            AppUtils.log(0, 0, AppUtils.newBuilder("JSON error in ADCJSON putArray(): ").append(e.toString()).append(" with key: " + str).append(" and value: " + jSONArray).toString(), true);
            z = false;
        }
        return z;
    }

    /**
     * org.json rejects NaN and infinite doubles with JSONException, so those values make this
     * return false.
     */
    public static boolean putDoubleValue(JSONObject jSONObject, String str, double d) {
        boolean z = true;
        try {
            jSONObject.put(str, d);
        } catch (JSONException e) {
            AppUtils.log(0, 0, AppUtils.newBuilder("JSON error in ADCJSON putDouble(): ").append(" with key: " + str).append(" and value: " + d).toString(), true);
            z = false;
        }
        return z;
    }

    /**
     * Falls back to the supplied object when the key is missing or the value is not an object; the
     * parent JSON is never changed.
     */
    public static JSONObject getJsonObjectProperty(JSONObject jsonObject, String str, JSONObject jSONObject, @Nullable AppContext appContext) {
        JSONObject jSONObject2 = jSONObject;
        if (jsonObject != null && jsonObject.has(str)) {
            try {
                jSONObject2 = jsonObject.getJSONObject(str);
            } catch (JSONException e) {
                if (appContext != null) {
                    appContext.logger.log("JsonUtils", Boolean.TRUE, AppUtils.concatStrings("Failed to retrieve JSON property for key = ", str), e);
                }
            }
        }
        return jSONObject2;
    }

    /**
     * Only the upper bound is checked here. A negative index makes getJSONObject throw
     * JSONException, which is caught, so it also yields the default. A null array throws
     * NullPointerException.
     */
    public static JSONObject getJsonObjectAt(JSONArray jSONArray, int i, JSONObject jSONObject, @Nullable AppContext appContext) {
        JSONObject jSONObject2 = jSONObject;
        if (i < jSONArray.length()) {
            try {
                jSONObject2 = jSONArray.getJSONObject(i);
            } catch (JSONException e) {
                if (appContext != null) {
                    appContext.logger.log("JsonUtils", Boolean.TRUE, AppUtils.concatInt("Failed to retrieve JSON object from array for index = ", i), e);
                }
            }
        }
        return jSONObject2;
    }

    /**
     * Returns false, after logging, when org.json rejects the key.
     */
    public static boolean putObjectValue(JSONObject jSONObject, String str, JSONObject jSONObject2) {
        boolean z = true;
        try {
            jSONObject.put(str, jSONObject2);
        } catch (JSONException e) {
            AppUtils.log(0, 0, AppUtils.newBuilder("JSON error in ADCJSON putObject(): ").append(e.toString()).append(" with key: " + str).append(" and value: " + jSONObject2).toString(), true);
            z = false;
        }
        return z;
    }

    /**
     * optJSONArray returns null both for a missing key and for a non-array value. The fresh empty
     * array returned then is not attached to jsonObject, so adding to it does not change the
     * source.
     */
    public static JSONArray getJsonArrayOrEmpty(JSONObject jsonObject, String str) {
        JSONArray jSONArray = jsonObject.optJSONArray(str);
        JSONArray newJSONArray;
        if (jSONArray == null) {
            newJSONArray = new JSONArray();
        } else {
            newJSONArray = jSONArray;
        }
        return newJSONArray;
    }

    /**
     * Recursive conversion through unwrapJsonValue. For example {"a":[1,{"b":null}]} becomes a
     * HashMap {a=[1, {b=null}]}, with the JSON null turned into Java null.
     */
    public static Map<String, Object> jsonToMap(JSONObject jSONObject) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = jSONObject.keys();
        while (keys.hasNext()) {
            String next = keys.next();
            map.put(next, unwrapJsonValue(jSONObject.get(next)));
        }
        return map;
    }

    @Nullable
    public static Object unwrapJsonValue(Object obj) throws JSONException {
        if (obj == JSONObject.NULL) {
            return null;
        }
        if (obj instanceof JSONObject) {
            return jsonToMap((JSONObject) obj);
        }
        return obj instanceof JSONArray ? jsonArrayToList((JSONArray) obj, new ArrayList<>()) : obj;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public static <T> List<T> jsonArrayToList(JSONArray jSONArray, List<T> list) throws JSONException {
        List<T> list2;
        if (jSONArray == null) {
            list2 = list;
        } else {
            list2 = new ArrayList<>(jSONArray.length());
            for (int i = 0; i < jSONArray.length(); i++) {
                Object obj = jSONArray.get(i);
                list2.add((T) unwrapJsonValue(obj));
            }
        }
        return list2;
    }

    /**
     * Applies the same key checks as encodeLicenseKey: a null key or one shorter than 80
     * characters throws IllegalArgumentException before str is looked at.
     */
    public static String parseLicenseKey(String str, String str2) {
        if (str2 == null) {
            throw new IllegalArgumentException("No SDK key specified");
        } else if (str2.length() < 80) {
            throw new IllegalArgumentException("SDK key is too short");
        } else if (!TextUtils.isEmpty(str) && !str.trim().startsWith("")) {
            // The reverse steps expect four colon-separated fields: version "1", a SHA-1 hex check
            // value, the key's suffix, and the URL-safe Base64 payload that encodeLicenseKey
            // produces.
            String[] split = str.split(":");
            String str3 = split[0];
            try {
                if ("1".equals(str3) && split.length == 4) {
                    String str4 = split[1];
                    String str5 = split[2];
                    // Turns the URL-safe substitutions made by encodeLicenseKey back into standard
                    // Base64 ('-' to '+', '_' to '/', '*' to '=') before decoding.
                    byte[] decode = Base64.decode(split[3].replace('-', '+').replace('_', '/').replace('*', '='), 0);
                    // The third field must equal the end of the key (from character 32 on), which
                    // ties the payload to this key. Any mismatch falls through to return null.
                    if (str2.endsWith(str5)) {
                        if (sha1Hex(new byte[0]).equals(str4)) {
                            byte[] hashWithSalt = hashWithSalt(str2.substring(0, 32), new byte[0]);
                            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(decode);
                            // Rebuilds the 64-bit seed from the first 8 payload bytes, least
                            // significant byte first, XORing each byte with the matching pad byte,
                            // as encodeLicenseKey wrote them.
                            long read = (((long) ((byteArrayInputStream.read() ^ hashWithSalt[0]) & 255)) << 0) | (((long) ((byteArrayInputStream.read() ^ hashWithSalt[1]) & 255)) << 8) | (((long) ((byteArrayInputStream.read() ^ hashWithSalt[2]) & 255)) << 16) | (((long) ((byteArrayInputStream.read() ^ hashWithSalt[3]) & 255)) << 24) | (((long) ((byteArrayInputStream.read() ^ hashWithSalt[4]) & 255)) << 32) | (((long) ((byteArrayInputStream.read() ^ hashWithSalt[5]) & 255)) << 40) | (((long) ((byteArrayInputStream.read() ^ hashWithSalt[6]) & 255)) << 48) | (((long) ((byteArrayInputStream.read() ^ hashWithSalt[7]) & 255)) << 56);
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            byte[] bArr = new byte[8];
                            int i = 0;
                            // Reads 8-byte blocks until read returns -1. Each block is unmasked
                            // with the pad byte at the running offset and with the keystream from
                            // the mixed seed plus the offset, which undoes the encoding XORs in
                            // the same order.
                            for (int read2 = byteArrayInputStream.read(bArr); read2 >= 0; read2 = byteArrayInputStream.read(bArr)) {
                                long seed = read + ((long) i);
                                // Shift-and-multiply mixing spreads the seed-plus-offset counter
                                // over all 64 bits, so each 8-byte block gets its own keystream.
                                long j = (seed ^ (seed >> 33)) * -4417276706812531889L;
                                long j1 = (j ^ (j >> 29)) * -8796714831421723037L;
                                long j2 = j1 ^ (j1 >> 32);
                                byteArrayOutputStream.write((int) ((((long) bArr[0]) ^ (((long) hashWithSalt[(i + 0) % hashWithSalt.length]) & 255) ^ ((j2 >> 0) & 255)) & 255));
                                byteArrayOutputStream.write((int) ((((long) bArr[1]) ^ ((((long) hashWithSalt[(i + 1) % hashWithSalt.length]) & 255) ^ ((j2 >> 8) & 255))) & 255));
                                byteArrayOutputStream.write((int) ((((long) bArr[2]) ^ ((((long) hashWithSalt[(i + 2) % hashWithSalt.length]) & 255) ^ ((j2 >> 16) & 255))) & 255));
                                byteArrayOutputStream.write((int) ((((long) bArr[3]) ^ ((((long) hashWithSalt[(i + 3) % hashWithSalt.length]) & 255) ^ ((j2 >> 24) & 255))) & 255));
                                byteArrayOutputStream.write((int) ((((long) bArr[4]) ^ ((((long) hashWithSalt[(i + 4) % hashWithSalt.length]) & 255) ^ ((j2 >> 32) & 255))) & 255));
                                byteArrayOutputStream.write((int) ((((long) bArr[5]) ^ ((((long) hashWithSalt[(i + 5) % hashWithSalt.length]) & 255) ^ ((j2 >> 40) & 255))) & 255));
                                byteArrayOutputStream.write((int) ((((long) bArr[6]) ^ ((((long) hashWithSalt[(i + 6) % hashWithSalt.length]) & 255) ^ ((j2 >> 48) & 255))) & 255));
                                byteArrayOutputStream.write((int) ((((long) bArr[7]) ^ ((((long) hashWithSalt[(i + 7) % hashWithSalt.length]) & 255) ^ ((j2 >> 56) & 255))) & 255));
                                i += 8;
                            }
                            // trim strips the zero bytes that encodeLicenseKey appends to fill out
                            // the last 8-byte block, because NUL is below the space character.
                            return new String(byteArrayOutputStream.toByteArray(), "UTF-8").trim();
                        }
                    }
                }
            } catch (IOException e) {
            }
            // A version other than "1", the wrong field count, a failed key-suffix or check-value
            // match, or an IOException all end here with null.
            return null;
        } else {
            return str;
        }
    }

    /**
     * The salt goes into the digest before the UTF-8 bytes of str, and the result is always 32
     * bytes; the codec uses that result as a repeating pad by indexing it modulo its length.
     */
    public static byte[] hashWithSalt(String str, byte[] bArr) {
        try {
            MessageDigest instance = MessageDigest.getInstance("SHA-256");
            instance.update(bArr);
            instance.update(str.getBytes("UTF-8"));
            return instance.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("SHA-1 algorithm not found", e);
        } catch (UnsupportedEncodingException e2) {
            throw new RuntimeException("UTF-8 encoding not found", e2);
        }
    }

    /**
     * Hashes the bytes with SHA-1 and renders the 20-byte digest as hex through StringUtils.toHex.
     */
    public static String sha1Hex(byte[] bArr) {
        try {
            MessageDigest instance = MessageDigest.getInstance("SHA-1");
            instance.update(bArr);
            return StringUtils.toHex(instance.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("SHA-1 algorithm not found", e);
        }
    }

    /**
     * Output is "1:<check>:<key from char 32>:<payload>". The payload is 8 seed bytes plus the
     * UTF-8 text padded with zeros to a multiple of 8. For example, 5 bytes of text give 16
     * payload bytes, which Base64 turns into 24 characters ending in "**".
     */
    public static String encodeLicenseKey(String str, String str2, long j) {
        if (str2 == null) {
            throw new IllegalArgumentException("No SDK key specified");
        } else if (str2.length() < 80) {
            throw new IllegalArgumentException("SDK key is too short");
        } else if (str == null || str.isEmpty()) {
            // Null or empty text is returned unchanged, so an empty value never becomes a payload.
            return str;
        } else {
            try {
                String substring = str2.substring(32);
                byte[] bytes = str.getBytes("UTF-8");
                byte[] hashWithSalt = hashWithSalt(str2.substring(0, 32), new byte[0]);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Stores j least significant byte first, each byte XORed with the first 8 pad
                // bytes; parseLicenseKey needs this seed back to regenerate the keystream.
                byteArrayOutputStream.write((int) ((((j >> 0) & 255) ^ ((long) hashWithSalt[0])) & 255));
                byteArrayOutputStream.write((int) ((((j >> 8) & 255) ^ ((long) hashWithSalt[1])) & 255));
                byteArrayOutputStream.write((int) ((((j >> 16) & 255) ^ ((long) hashWithSalt[2])) & 255));
                byteArrayOutputStream.write((int) ((((j >> 24) & 255) ^ ((long) hashWithSalt[3])) & 255));
                byteArrayOutputStream.write((int) ((((j >> 32) & 255) ^ ((long) hashWithSalt[4])) & 255));
                byteArrayOutputStream.write((int) ((((j >> 40) & 255) ^ ((long) hashWithSalt[5])) & 255));
                byteArrayOutputStream.write((int) ((((j >> 48) & 255) ^ ((long) hashWithSalt[6])) & 255));
                byteArrayOutputStream.write((int) ((((j >> 56) & 255) ^ ((long) hashWithSalt[7])) & 255));
                // Steps in blocks of 8. Offsets past the end of the text read as zero bytes, so
                // the last block is always full. The pad index (i+k) mod 32 and the seed j+i make
                // each block's mask different.
                for (int i = 0; i < bytes.length; i += 8) {
                    long j2 = j + ((long) i);
                    long j3 = (j2 ^ (j2 >> 33)) * -4417276706812531889L;
                    long j5 = (j3 ^ (j3 >> 29)) * -8796714831421723037L;
                    long j4 = j5 ^ (j5 >> 32);
                    byteArrayOutputStream.write((int) (((long) ((i + 0 >= bytes.length ? (byte) 0 : bytes[i + 0]) ^ hashWithSalt[(i + 0) % hashWithSalt.length])) ^ ((j4 >> 0) & 255)));
                    byteArrayOutputStream.write((int) (((long) ((i + 1 >= bytes.length ? (byte) 0 : bytes[i + 1]) ^ hashWithSalt[(i + 1) % hashWithSalt.length])) ^ ((j4 >> 8) & 255)));
                    byteArrayOutputStream.write((int) (((long) ((i + 2 >= bytes.length ? (byte) 0 : bytes[i + 2]) ^ hashWithSalt[(i + 2) % hashWithSalt.length])) ^ ((j4 >> 16) & 255)));
                    byteArrayOutputStream.write((int) (((long) ((i + 3 >= bytes.length ? (byte) 0 : bytes[i + 3]) ^ hashWithSalt[(i + 3) % hashWithSalt.length])) ^ ((j4 >> 24) & 255)));
                    byteArrayOutputStream.write((int) (((long) ((i + 4 >= bytes.length ? (byte) 0 : bytes[i + 4]) ^ hashWithSalt[(i + 4) % hashWithSalt.length])) ^ ((j4 >> 32) & 255)));
                    byteArrayOutputStream.write((int) (((long) ((i + 5 >= bytes.length ? (byte) 0 : bytes[i + 5]) ^ hashWithSalt[(i + 5) % hashWithSalt.length])) ^ ((j4 >> 40) & 255)));
                    byteArrayOutputStream.write((int) (((long) ((i + 6 >= bytes.length ? (byte) 0 : bytes[i + 6]) ^ hashWithSalt[(i + 6) % hashWithSalt.length])) ^ ((j4 >> 48) & 255)));
                    byteArrayOutputStream.write((int) (((long) ((i + 7 >= bytes.length ? (byte) 0 : bytes[i + 7]) ^ hashWithSalt[(i + 7) % hashWithSalt.length])) ^ ((j4 >> 56) & 255)));
                }
                // Flag 2 is Base64.NO_WRAP, which keeps the payload on one line. The '+', '/' and
                // '=' swaps keep the result URL-safe and leave colons as the only field
                // separators.
                return "1:" + sha1Hex(new byte[0]) + ":" + substring + ":" + new String(Base64.encode(byteArrayOutputStream.toByteArray(), 2), "UTF-8").replace('+', '-').replace('/', '_').replace('=', '*');
            } catch (IOException e) {
                // Covers the checked exceptions from getBytes and new String; the caller gets
                // null.
                return null;
            }
        }
    }

    /**
     * jsonObject must be non-null because it is not checked. A stored JSON null comes back as
     * JSONObject.NULL rather than the default, since get never returns Java null.
     */
    public static Object getObjectProperty(JSONObject jsonObject, String str, Object obj, @Nullable AppContext appContext) {
        Object ret = obj;
        if (jsonObject.has(str)) {
            try {
                Object value = jsonObject.get(str);
                if (value != null) {
                    ret = value;
                }
            } catch (JSONException e) {
                if (appContext != null) {
                    appContext.logger.log("JsonUtils", Boolean.TRUE, AppUtils.concatStrings("Failed to retrieve Object for key = ", str), e);
                }
            }
        }
        return ret;
    }

    /**
     * Stores obj as given. Android's org.json removes the key when obj is null rather than storing
     * a JSON null.
     */
    public static void putObjectProperty(JSONObject jsonObject, String str, Object obj, @Nullable AppContext appContext) {
        if (jsonObject != null) {
            try {
                jsonObject.put(str, obj);
            } catch (JSONException e) {
                if (appContext != null) {
                    appContext.logger.log("JsonUtils", Boolean.TRUE, AppUtils.concatStrings("Failed to put Object property for key = ", str), e);
                }
            }
        }
    }

    /**
     * getBoolean accepts a boolean or the text "true"/"false". Anything else is re-read as an int
     * with the default turned into 1 or 0, and only a positive number counts as true. For example
     * {"f":2} gives true and {"f":"0"} gives false. {"f":"yes"} fails both reads and gives the
     * default.
     */
    public static Boolean getBooleanProperty(JSONObject jsonObject, String str, Boolean bl, @Nullable AppContext appContext) {
        Boolean valueOf = bl;
        if (jsonObject != null && jsonObject.has(str)) {
            try {
                valueOf = jsonObject.getBoolean(str);
            } catch (JSONException e) {
                boolean z = true;
                boolean z2 = bl != null && bl;
                if (getIntProperty(jsonObject, str, z2 ? 1 : 0, appContext) <= 0) {
                    z = false;
                }
                valueOf = z;
            }
        }
        return valueOf;
    }

    /**
     * Unlike the other put*Property methods, jsonObject is not null-checked, so callers must pass
     * a real object.
     */
    public static void putBooleanProperty(JSONObject jsonObject, String str, boolean z, @Nullable AppContext appContext) {
        try {
            jsonObject.put(str, z);
        } catch (JSONException e) {
            if (appContext != null) {
                appContext.logger.log(
                        "JsonUtils",
                        Boolean.TRUE,
                        AppUtils.concatStrings(
                                "Failed to put boolean property for key = ",
                                str
                        ),
                        e
                );
            }
        }
    }

    /**
     * getInt also accepts numeric text and drops the fraction, so "3.7" and 3.7 both give 3.
     * Non-numeric values keep the default and are logged.
     */
    public static int getIntProperty(JSONObject jsonObject, String str, int i, @Nullable AppContext appContext) {
        int i2 = i;
        if (jsonObject != null && jsonObject.has(str)) {
            try {
                i2 = jsonObject.getInt(str);
            } catch (JSONException e) {
                if (appContext != null) {
                    appContext.logger.log("JsonUtils", Boolean.TRUE, AppUtils.concatStrings("Failed to retrieve int property for key = ", str), e);
                }
            }
        }
        return i2;
    }

    /**
     * Returns false, after logging, when org.json rejects the key.
     */
    public static boolean putBooleanValue(JSONObject jSONObject, String str, boolean z) {
        boolean z2 = true;
        try {
            jSONObject.put(str, z);
        } catch (JSONException e) {
            AppUtils.log(0, 0, AppUtils.newBuilder("JSON error in ADCJSON putBoolean(): ").append(e.toString()).append(" with key: " + str).append(" and value: " + z).toString(), true);
            z2 = false;
        }
        return z2;
    }

    public static void putIntProperty(JSONObject jsonObject, String str, int i, @Nullable AppContext appContext) {
        if (jsonObject != null) {
            try {
                jsonObject.put(str, i);
            } catch (JSONException e) {
                if (appContext != null) {
                    appContext.logger.log("JsonUtils", Boolean.TRUE, AppUtils.concatStrings("Failed to put int property for key = ", str), e);
                }
            }
        }
    }

    public static boolean putIntValue(JSONObject jSONObject, String str, int i) {
        boolean z = true;
        try {
            jSONObject.put(str, i);
        } catch (JSONException e) {
            AppUtils.log(0, 0, AppUtils.newBuilder("JSON error in ADCJSON putInteger(): ").append(e.toString()).append(" with key: " + str).append(" and value: " + i).toString(), true);
            z = false;
        }
        return z;
    }

    /**
     * The value is read as a double and narrowed only when it lies strictly inside the float
     * range. For example 1e39 would become Infinity as a float, so the default is returned
     * instead.
     */
    public static float getFloatProperty(JSONObject jsonObject, String str, float f, @Nullable AppContext appContext) {
        float f2;
        float f3 = f;
        if (jsonObject != null && jsonObject.has(str)) {
            try {
                double d = jsonObject.getDouble(str);
                if (-3.4028234663852886E38d < d && d < 3.4028234663852886E38d) {
                    f2 = (float) d;
                } else {
                    f2 = f;
                }
                f3 = f2;
            } catch (JSONException e) {
                if (appContext != null) {
                    appContext.logger.log("JsonUtils", Boolean.TRUE, AppUtils.concatStrings("Failed to retrieve float property for key = ", str), e);
                }
            }
        }
        return f3;
    }

    /**
     * getLong converts numeric text and fractions the same way getIntProperty does. A failure
     * keeps j and is logged.
     */
    public static long getLongProperty(JSONObject jsonObject, String str, long j, @Nullable AppContext appContext) {
        long j2 = j;
        if (jsonObject != null && jsonObject.has(str)) {
            try {
                j2 = jsonObject.getLong(str);
            } catch (JSONException e) {
                if (appContext != null) {
                    appContext.logger.log("JsonUtils", Boolean.TRUE, AppUtils.concatStrings("Failed to retrieve int property for key = ", str), e);
                }
            }
        }
        return j2;
    }

    public static void putLongProperty(JSONObject jsonObject, String str, long j, @Nullable AppContext appContext) {
        if (jsonObject != null) {
            try {
                jsonObject.put(str, j);
            } catch (JSONException e) {
                if (appContext != null) {
                    appContext.logger.log("JsonUtils", Boolean.TRUE, AppUtils.concatStrings("Failed to put long property for key = ", str), e);
                }
            }
        }
    }

    /**
     * A missing or non-object value yields a new empty object that is not attached to the parent;
     * callers must put it back themselves to keep any changes.
     */
    public static JSONObject getOrCreateObject(JSONObject jSONObject, String str) {
        JSONObject jSONObject2 = jSONObject.optJSONObject(str);
        JSONObject newJSONObject;
        if (jSONObject2 == null) {
            newJSONObject = new JSONObject();
        } else {
            newJSONObject = jSONObject2;
        }
        return newJSONObject;
    }

    /**
     * Copies every top-level key of the second object into the first, overwriting on collision,
     * and returns the first object changed in place. Nested values are shared, not copied. A
     * JSONException stops the loop without notice, keeping the keys copied so far.
     */
    public static JSONObject mergeJson(JSONObject jSONObject, JSONObject jSONObject2) {
        try {
            Iterator<String> keys = jSONObject2.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                jSONObject.put(next, jSONObject2.get(next));
            }
        } catch (JSONException e) {
        }
        return jSONObject;
    }

    /**
     * A negative capacity would make the ArrayList constructor throw IllegalArgumentException, so
     * it falls back to the default capacity. The returned list locks on itself, and iterating it
     * still needs a manual synchronized block.
     */
    public static <T> List<T> synchronizedArrayList(int capacity) {
        if (capacity >= 0) {
            //noinspection unchecked
            return (List<T>) Collections.synchronizedList(new ArrayList<>(capacity));
        }
        return Collections.synchronizedList(new ArrayList<>());
    }

    public static List<String> toCharList(String str) {
        return splitString(str, "");
    }

    /**
     * str2 is a regular expression, so a separator such as "." or "|" needs escaping. Trailing
     * empty parts are dropped, so "a,,b," split on "," gives [a, , b]. The list is fixed-size, and
     * null or empty input gives an immutable empty list.
     */
    public static List<String> splitString(String str, String str2) {
        return TextUtils.isEmpty(str) ? Collections.emptyList() : Arrays.asList(str.split(str2));
    }

    /**
     * Trims every entry and drops those left empty. A null list gives null, and a null element
     * throws NullPointerException.
     */
    public static List<String> trimNonEmpty(List<String> obj) {
        if (obj == null) {
            return null;
        }
        List<String> arrayList = new ArrayList<>();
        for (String obj2 : obj) {
            String trim = obj2.trim();
            if (!TextUtils.isEmpty(trim)) {
                arrayList.add(trim);
            }
        }
        return arrayList;
    }

    /**
     * Converts like jsonArrayToList, but a JSONException in any element hands back the supplied
     * list instead of a partial result.
     */
    public static <T> List<T> jsonArrayToListOrDefault(JSONArray jSONArray, List<T> list) {
        try {
            return jsonArrayToList(jSONArray, list);
        } catch (JSONException e) {
            return list;
        }
    }

    /**
     * Returns null, not obj, when the index is past the end or get throws; a negative index lands
     * in the catch and also gives null.
     */
    public static Object getArrayItem(JSONArray jSONArray, int i, Object obj, @Nullable AppContext appContext) {
        if (jSONArray.length() > i) {
            try {
                return jSONArray.get(i);
            } catch (JSONException e) {
            }
        }
        return null;
    }

    /**
     * optJSONObject gives null for elements that are not objects, and jsonToBundle maps null to an
     * empty Bundle, so the list always has as many entries as the array.
     */
    public static ArrayList<Bundle> jsonArrayToBundles(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return new ArrayList<>();
        }
        ArrayList<Bundle> arrayList = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            arrayList.add(jsonToBundle(jsonArray.optJSONObject(i)));
        }
        return arrayList;
    }

    /**
     * Never returns null; the empty fallback is immutable, so callers must not add to it.
     */
    public static Map<String, String> getRequestHeaders() {
        return requestHeaders != null ? requestHeaders : Collections.emptyMap();
    }

    /**
     * Starts with 480x320 so callers get a value even without a WindowManager. getRealSize then
     * writes the default display's full size in pixels, system bars included.
     */
    public static Point getScreenSize(Context context) {
        Point screenSizeDp = new Point();
        screenSizeDp.x = 480;
        screenSizeDp.y = 320;
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealSize(screenSizeDp);
        }
        return screenSizeDp;
    }

    /**
     * API level 23 is Android 6.0, the first level where Context.getColor exists.
     */
    public static boolean isMarshmallowOrNewer() {
        return Build.VERSION.SDK_INT >= 23;
    }

    /**
     * Uses Context.getColor where it exists and the deprecated Resources.getColor on older
     * devices.
     */
    public static int getColorCompat(int i, Context context) {
        if (isMarshmallowOrNewer()) {
            return context.getColor(i);
        }
        return context.getResources().getColor(i);
    }

    public static boolean isNougatOrNewer() {
        return Build.VERSION.SDK_INT >= 24;
    }

    /**
     * Shallow copy: top-level keys are new, but nested objects and arrays are the same instances
     * as in the source, so changing them affects both.
     */
    public static JSONObject copyJson(JSONObject jSONObject) {
        JSONObject newJSONObject = new JSONObject();
        Iterator<String> keys = jSONObject.keys();
        while (keys.hasNext()) {
            String next = keys.next();
            try {
                newJSONObject.put(next, jSONObject.get(next));
            } catch (JSONException e) {
            }
        }
        return newJSONObject;
    }

    /**
     * 0 is PackageManager.PERMISSION_GRANTED; the check is made for this app's own package.
     */
    public static boolean hasPermission(String str, Context context) {
        return context.getPackageManager().checkPermission(str, context.getPackageName()) == 0;
    }

    /**
     * Either failure gives an empty object: an IOException from storage is logged here, and a
     * parse error is logged by parseJsonOrEmpty. Callers never see null.
     */
    public static JSONObject loadJsonFile(String str) {
        try {
            return parseJsonOrEmpty(getSdkInstance().getStorage().read(str, false).toString(), "loadObject from filepath " + str);
        } catch (IOException e) {
            SdkLog.Builder builder = new SdkLog.Builder();
            builder.text.append("IOException in ADCJSON's loadObject: ");
            builder.text.append(e.toString());
            builder.print(SdkLog.ERROR);
            return new JSONObject();
        }
    }

    /**
     * Never returns null. A null str2 logs an empty message instead of building a "context: error"
     * line.
     */
    public static JSONObject parseJsonOrEmpty(String str, String str2) {
        JSONObject jSONObject;
        try {
            jSONObject = new JSONObject(str);
        } catch (JSONException e) {
            String message = str2 == null ? "" : AppUtils.concatToBuilder(str2, ": ").append(e.toString()).toString();
            SdkLog.Builder builder = new SdkLog.Builder();
            builder.text.append(message);
            builder.print(SdkLog.ERROR);
            jSONObject = new JSONObject();
        }
        return jSONObject;
    }

    public static boolean isInitialized() {
        return appContext != null;
    }

    public static boolean isSdkCreated() {
        return sdk != null;
    }

    /**
     * Every call stores the context and sets the lifecycle flags. Only the first call builds the
     * controller. Later calls keep it but expire loaded interstitials, clear queued requests and
     * the session, apply the new options and relaunch. setContext runs before the options reach
     * the controller in both branches.
     */
    public static void initializeSdk(Context context, AppOptions options, boolean forceUpdate) {
        appContext = context;
        started = true;
        if (sdk == null) {
            sdk = new SdkController();
            options.setContext(context);
            sdk.configure(options, forceUpdate);
        } else {
            options.setContext(context);
            SdkController controller = sdk;
            // Expire every loaded interstitial before applying the new options.
            synchronized (controller.adManager.interstitials) {
                // Each listener is told through onExpiring after its interstitial is flagged
                // expired, so a listener that checks the flag sees true. The map is cleared only
                // once all have been notified.
                for (Map.Entry<String, Interstitial> entry : controller.adManager.interstitials.entrySet()) {
                    Interstitial interstitial = entry.getValue();
                    InterstitialListener listener = interstitial.listener;
                    interstitial.expired = true;
                    if (listener != null) {
                        listener.onExpiring(interstitial);
                    }
                }
                controller.adManager.interstitials.clear();
            }
            controller.ready = false;
            OptionsUpdater.apply(appContext, options);
            controller.setStatus(1);
            controller.requests.clear();
            controller.options = options;
            controller.sessionTracker.reset();
            controller.launch(true, true);
        }
        // Runs after either branch, so start-up work also happens on re-initialization. Because
        // sdk is already set, getSdkInstance below does not create a second controller.
        TaskRunner.executor.execute(new StartupTask(context));
        getSdkInstance().getLogger().log(0, 2, "Configuring AdColony", false);
        sdk.disabled = false;
        sdk.getLifecycle().active = true;
        sdk.getLifecycle().visible = true;
        sdk.getLifecycle().paused = false;
        sdk.configured = true;
        sdk.getLifecycle().setSuspended(false);
    }

    /**
     * Without appContext it returns a throwaway controller that is not stored, so every such call
     * gets a different instance. With appContext it stores one built from AppInfo, for example
     * {"appId":"x","zoneIds":["z1","z2"]} gives appId x and zones [z1, z2].
     */
    public static SdkController getSdkInstance() {
        if (!isSdkCreated()) {
            Context context = appContext;
            if (context == null) {
                return new SdkController();
            }
            // Must be assigned before loadJsonFile, because loadJsonFile calls getSdkInstance;
            // with sdk still null that would rebuild and reload without end.
            sdk = new SdkController();
            JSONObject appInfo = loadJsonFile(context.getFilesDir().getAbsolutePath() + "/adc3/AppInfo");
            JSONArray jSONArray = appInfo.optJSONArray("zoneIds");
            if (jSONArray == null) {
                jSONArray = new JSONArray();
            }
            // optString gives empty text when appId is missing, so a missing or unreadable file
            // still configures a controller with no app id and no zones.
            String appId = appInfo.optString("appId");
            AppOptions options = new AppOptions().setAppId(appId);
            String[] strArr = new String[jSONArray.length()];
            for (int i = 0; i < jSONArray.length(); i++) {
                strArr[i] = jSONArray.optString(i);
            }
            options.setZoneIds(strArr);
            sdk.configure(options, false);
        }
        return sdk;
    }


    /**
     * Waits at most the given timeout for the request headers to be collected
     * on the UI thread.
     *  @param timeoutMillis   how long to wait for the headers
     *  @param appContext app context
     * @return              the request headers, never null
     */
    public static Map<String, String> waitForRequestHeaders(long timeoutMillis, @Nullable AppContext appContext) {
        // Returns at once when headers are already present or the timeout is zero or negative.
        // Timing out or being interrupted is ignored, so the caller may get the empty map.
        if (requestHeaders == null && timeoutMillis > 0) {
            final CountDownLatch latch = new CountDownLatch(1);
            AppLovinSdkUtils.runOnUiThread(new RequestHeadersTask(appContext, latch));
            try {
                latch.await(timeoutMillis, TimeUnit.MILLISECONDS);
            } catch (Throwable th) {
            }
        }
        return getRequestHeaders();
    }

    /**
     * Each value is unwrapped and then turned into text, so nested objects appear as Map text such
     * as {b=1}. A JSON null stays Java null because Objects.toString is given null as its
     * fallback.
     */
    public static Map<String, String> jsonToStringMap(JSONObject jsonObject) throws JSONException {
        Map<String, String> hashMap = new HashMap<>();
        Iterator keys = jsonObject.keys();
        while (keys.hasNext()) {
            String str = (String) keys.next();
            hashMap.put(str, Objects.toString(unwrapJsonValue(jsonObject.get(str)), null));
        }
        return hashMap;
    }

    /**
     * A null map gives an empty object. A value org.json rejects, such as a NaN Double, throws
     * JSONException to the caller.
     */
    public static JSONObject mapToJson(Map<String, ?> map) throws JSONException {
        if (map == null) {
            return new JSONObject();
        }
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            jsonObject.put(entry.getKey(), entry.getValue());
        }
        return jsonObject;
    }

    /**
     * String.valueOf turns a null value into the text "null", and nested Bundles become their
     * toString text.
     */
    public static Map<String, String> bundleToStringMap(Bundle bundle) {
        if (bundle == null) {
            return Collections.emptyMap();
        }
        Map<String, String> hashMap = new HashMap(bundle.size());
        for (String key : bundle.keySet()) {
            hashMap.put(key, String.valueOf(bundle.get(key)));
        }
        return hashMap;
    }

    /**
     * Unlike Collections.singletonMap, the result is a mutable HashMap, so callers may add more
     * entries.
     */
    public static <K, V> Map<K, V> singletonMap(K k, V v) {
        Map<K, V> hashMap = new HashMap(1);
        hashMap.put(k, v);
        return hashMap;
    }

    /**
     * Picks the Bundle type from the runtime class of each value. JSON null becomes a null String,
     * objects recurse, and Boolean, String, Integer, Long and Double map directly. Any other type
     * is skipped without notice.
     */
    public static Bundle jsonToBundle(JSONObject jsonObject) {
        if (jsonObject == null || jsonObject.length() == 0) {
            return new Bundle();
        }
        Bundle bundle = new Bundle();
        Iterator keys = jsonObject.keys();
        while (keys.hasNext()) {
            String str = (String) keys.next();
            if (jsonObject.isNull(str)) {
                bundle.putString(str, null);
            } else {
                Object opt = jsonObject.opt(str);
                if (opt instanceof JSONObject) {
                    bundle.putBundle(str, jsonToBundle((JSONObject) opt));
                } else {
                    if (opt instanceof JSONArray) {
                        JSONArray jSONArray = (JSONArray) opt;
                        // An empty array always becomes an empty string list, because there is no
                        // first element to pick a type from.
                        if (jSONArray.length() == 0) {
                            bundle.putStringArrayList(str, new ArrayList(0));
                        } else {
                            // The first element decides the type for the whole array. Later
                            // elements are cast to String, so a mixed array such as ["a",1] throws
                            // ClassCastException.
                            Object arrayItem = getArrayItem(jSONArray, 0, null, null);
                            if (arrayItem instanceof String) {
                                ArrayList<String> arrayList = new ArrayList<>(jSONArray.length());
                                for (int i = 0; i < jSONArray.length(); i++) {
                                    arrayList.add((String) getArrayItem(jSONArray, i, null, null));
                                }
                                bundle.putStringArrayList(str, arrayList);
                            } else {
                                // Non-string arrays become a list of Bundles, and elements that
                                // are not objects become empty Bundles.
                                bundle.putParcelableArrayList(str, jsonArrayToBundles(jSONArray));
                            }
                        }
                    } else if (opt instanceof Boolean) {
                        bundle.putBoolean(str, ((Boolean) opt).booleanValue());
                    } else if (opt instanceof String) {
                        bundle.putString(str, (String) opt);
                    } else if (opt instanceof Integer) {
                        bundle.putInt(str, ((Integer) opt).intValue());
                    } else if (opt instanceof Long) {
                        bundle.putLong(str, ((Long) opt).longValue());
                    } else if (opt instanceof Double) {
                        bundle.putDouble(str, ((Double) opt).doubleValue());
                    }
                }
            }
        }
        return bundle;
    }

    /**
     * Posts the callback to the UI thread only when both listener and ad are present; otherwise
     * nothing happens and no error is raised. The other post*Event methods follow the same rule.
     */
    public static void postAdLoadedEvent(final MaxAdListener maxAdListener, final MaxAd maxAd) {
        if (maxAd != null && maxAdListener != null) {
            AppLovinSdkUtils.runOnUiThread(new MaxAdLoadedRunnable(maxAdListener, maxAd));
        }
    }

    public static void postAdDisplayedEvent(final MaxAdListener maxAdListener, final MaxAd maxAd) {
        if (maxAd != null && maxAdListener != null) {
            AppLovinSdkUtils.runOnUiThread(new MaxAdDisplayedRunnable(maxAdListener, maxAd));
        }
    }

    public static void postAdDisplayedEvent(final AppLovinAdDisplayListener appLovinAdDisplayListener, final AppLovinAd appLovinAd) {
        if (appLovinAd != null && appLovinAdDisplayListener != null) {
            AppLovinSdkUtils.runOnUiThread(new AdDisplayedRunnable(appLovinAdDisplayListener, appLovinAd));
        }
    }

    public static void postAdHiddenEvent(final MaxAdListener maxAdListener, final MaxAd maxAd) {
        if (maxAd != null && maxAdListener != null) {
            AppLovinSdkUtils.runOnUiThread(new MaxAdHiddenRunnable(maxAdListener, maxAd));
        }
    }

    public static void postAdHiddenEvent(final AppLovinAdDisplayListener appLovinAdDisplayListener, final AppLovinAd appLovinAd) {
        if (appLovinAd != null && appLovinAdDisplayListener != null) {
            AppLovinSdkUtils.runOnUiThread(new AdHiddenRunnable(appLovinAdDisplayListener, appLovinAd));
        }
    }

    public static void postAdClickedEvent(final AppLovinAdClickListener appLovinAdClickListener, final AppLovinAd appLovinAd) {
        if (appLovinAd != null && appLovinAdClickListener != null) {
            AppLovinSdkUtils.runOnUiThread(new AdClickedRunnable(appLovinAdClickListener, appLovinAd));
        }
    }

    public static void postAdCollapsedEvent(final MaxAdListener maxAdListener, final MaxAd maxAd) {
        if (maxAd != null && maxAdListener != null) {
            AppLovinSdkUtils.runOnUiThread(new MaxAdCollapsedRunnable(maxAdListener, maxAd));
        }
    }

    /**
     * i is the error code handed to the failed-load runnable; the same null checks apply.
     */
    public static void postAdLoadFailedEvent(MaxAdListener maxAdListener, MaxAd maxAd, int i) {
        if (maxAd != null && maxAdListener != null) {
            AppLovinSdkUtils.runOnUiThread(new MaxAdLoadFailedRunnable(maxAdListener, maxAd, i));
        }
    }

    public static void postVideoStartedEvent(final AppLovinAdVideoPlaybackListener appLovinAdVideoPlaybackListener, final AppLovinAd appLovinAd) {
        if (appLovinAd != null && appLovinAdVideoPlaybackListener != null) {
            AppLovinSdkUtils.runOnUiThread(new VideoStartedRunnable(appLovinAdVideoPlaybackListener, appLovinAd));
        }
    }

    public static void postVideoEndedEvent(final AppLovinAdVideoPlaybackListener appLovinAdVideoPlaybackListener, final AppLovinAd appLovinAd, final double d, final boolean z) {
        if (appLovinAd != null && appLovinAdVideoPlaybackListener != null) {
            AppLovinSdkUtils.runOnUiThread(new VideoEndedRunnable(appLovinAdVideoPlaybackListener, appLovinAd, d, z));
        }
    }

    /**
     * A display failure is keyed by the ad's identifier string instead of a MaxAd, so the null
     * check is on str.
     */
    public static void postAdFailedToDisplayEvent(final MaxAdListener maxAdListener, final String str, final int i) {
        if (str != null && maxAdListener != null) {
            AppLovinSdkUtils.runOnUiThread(new MaxAdDisplayFailedRunnable(maxAdListener, str, i));
        }
    }

    public static void postAdViewExpandedEvent(final MaxAdListener maxAdListener, final MaxAd maxAd) {
        // The instanceof test also rules out a null listener, and it skips plain MaxAdListeners
        // that lack the expanded/collapsed callbacks.
        if (maxAd != null && (maxAdListener instanceof MaxAdViewAdListener)) {
            AppLovinSdkUtils.runOnUiThread(new MaxAdViewExpandedRunnable(maxAdListener, maxAd));
        }
    }

    public static void postAdViewCollapsedEvent(final MaxAdListener maxAdListener, final MaxAd maxAd) {
        if (maxAd != null && (maxAdListener instanceof MaxAdViewAdListener)) {
            AppLovinSdkUtils.runOnUiThread(new MaxAdViewCollapsedRunnable(maxAdListener, maxAd));
        }
    }

    public static void postRewardEarnedEvent(final MaxAdListener maxAdListener, final MaxAd maxAd, final MaxReward maxReward) {
        // Only rewarded listeners get the callback. maxReward itself is not null-checked and is
        // passed through as given.
        if (maxAd != null && (maxAdListener instanceof MaxRewardedAdListener)) {
            AppLovinSdkUtils.runOnUiThread(new RewardEarnedRunnable(maxAdListener, maxAd, maxReward));
        }
    }

    public static void postRewardedVideoStartedEvent(final MaxAdListener maxAdListener, final MaxAd maxAd) {
        if (maxAd != null && (maxAdListener instanceof MaxRewardedAdListener)) {
            AppLovinSdkUtils.runOnUiThread(new RewardedVideoStartedRunnable(maxAdListener, maxAd));
        }
    }

    public static void postRewardedVideoCompletedEvent(final MaxAdListener maxAdListener, final MaxAd maxAd) {
        if (maxAd != null && (maxAdListener instanceof MaxRewardedAdListener)) {
            AppLovinSdkUtils.runOnUiThread(new RewardedVideoCompletedRunnable(maxAdListener, maxAd));
        }
    }

    /**
     * Runs only while userAgent is null. It first takes the cached preference value, with empty
     * text as the fallback, then queues a UserAgentCollector wrapped in a MainThreadTask on the
     * BACKGROUND queue with no delay.
     */
    public static void initUserAgent(final AppContext context) {
        if (userAgent == null) {
            Context applicationContext = AppContext.applicationContext;
            // Touches the key so that its class is initialised before the read below.
            Prefs.Key<String> userAgentKey = Prefs.Key.USER_AGENT;
            userAgent = Prefs.Store.get("com.applovin.sdk.user_agent", "", String.class, Prefs.Store.getPreferences(applicationContext));
            context.taskManager.submit(new MainThreadTask(context, true, new UserAgentCollector(applicationContext, context)), com.applovin.impl.sdk.d.s.a_2.BACKGROUND, 0L, false);
        }
    }

    /**
     * Builds the WebView once on the application context and attaches the data-collecting client.
     * On a construction failure it logs and returns, leaving the field null.
     */
    public static void initWebView(AppContext context) {
        if (dataWebView == null) {
            try {
                dataWebView = new WebView(AppContext.applicationContext);
            } catch (Throwable e) {
                context.logger.log("WebViewDataCollector", Boolean.TRUE, "Failed to initialize WebView for data collection.", e);
                return;
            }
            dataWebView.setWebViewClient(new DataCollectorWebViewClient(context, null));
        }
    }

    /**
     * A null group is ignored, and a view that is not a child, null included, clears the group.
     * For example, with children [A,B,C,D] and C kept, removeViews(0,2) gives [C,D], then
     * removeViews(1,1) gives [C].
     */
    public static void removeAllViewsExcept(final ViewGroup viewGroup, final View view) {
        if (viewGroup == null) {
            return;
        }

        final int indexOfChild = viewGroup.indexOfChild(view);
        if (indexOfChild == -1) {
            // View not found, just remove all views
            viewGroup.removeAllViews();
        } else {
            // Remove all views before the matching view
            viewGroup.removeViews(0, indexOfChild);

            // Remove all views after the matching view (+1 to offset the first removal above)
            viewGroup.removeViews(1, viewGroup.getChildCount() - 1);
        }
    }

    /**
     * ad must be an AppLovinAdBase, or the cast throws ClassCastException; a null ad throws
     * NullPointerException.
     */
    public static AppLovinAd unwrapDummyAd(AppLovinAd ad) {
        AppLovinAd actualAd = ad;

        // Use the dummy ad when the ad carries one.
        if (((AppLovinAdBase) ad).getDummyAd() != null)
        {
            actualAd = ((AppLovinAdBase) ad).getDummyAd();
        }

        return actualAd;
    }

    /**
     * A null-safe form of has: a null object gives false instead of throwing.
     */
    public static boolean isJsonKeyPresent(JSONObject json, String key) {
        boolean z = false;
        if (json == null) {
            return false;
        }
        if (json.has(key)) {
            z = true;
        }
        return z;
    }

    /**
     * Writes the object's compact text through the controller's storage. An IOException is logged
     * and reported as false.
     */
    public static boolean saveObject(JSONObject jSONObject, String str) {
        boolean z = true;
        try {
            getSdkInstance().getStorage().write(str, jSONObject.toString(), false);
        } catch (IOException e) {
            getSdkInstance().getLogger().log(0, 0, "IOException in ADCJSON's saveObject: " + e.toString(), true);
            z = false;
        }
        return z;
    }

    /**
     * Joins at most i items and then removes the trailing separator. For example ["a","b","c"]
     * with "," and 2 gives "a,b", and i of zero or less gives empty text.
     */
    public static String joinLimited(Collection<String> list, String str, int i) {
        if (list == null || list.size() < 1) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int i2 = 0;
        for (String obj : list) {
            int i3 = i2 + 1;
            if (i2 >= i) {
                break;
            }
            sb.append(obj);
            sb.append(str);
            i2 = i3;
        }
        if (sb.length() > str.length()) {
            sb.setLength(sb.length() - str.length());
        }
        return sb.toString();
    }

    /**
     * Holds the dispatcher lock for the whole pass, then takes the module list lock while posting
     * modules. Modules are walked from last to first, and ModuleTasks are posted only when
     * appContext is set.
     */
    public static void dispatchPendingMessages() {
        MessageDispatcher m = getSdkInstance().getMessageDispatcher();
        synchronized (m) {
            synchronized (m.modules) {
                int size = m.modules.size();
                while (--size >= 0) {
                    DispatchModule module = (DispatchModule) m.modules.get(size);
                    if (JsonUtils.isInitialized() && module.loaded && !module.destroyed) {
                        TaskRunner.post(new ModuleTask(module));
                    }
                }
            }
            // Swaps in a new empty array while still holding the lock, so messages added during
            // dispatch go to the next pass and are not lost or handled twice.
            JSONArray jSONArray = null;
            if (m.pendingMessages.length() > 0) {
                jSONArray = m.pendingMessages;
                m.pendingMessages = new JSONArray();
            }
            if (jSONArray != null) {
                int length = jSONArray.length();
                for (int i2 = 0; i2 < length; i2++) {
                    try {
                        JSONObject jSONObject2 = jSONArray.getJSONObject(i2);
                        String string = jSONObject2.getString("m_type");
                        // Messages with m_origin of 2 or more are posted through TaskRunner. Lower
                        // origins are dispatched here on the calling thread while the dispatcher
                        // lock is still held. A malformed message is logged and skipped without
                        // stopping the rest.
                        if (jSONObject2.getInt("m_origin") >= 2) {
                            TaskRunner.post(new MessageTask(m, string, jSONObject2));
                        } else {
                            m.dispatch(string, jSONObject2);
                        }
                    } catch (JSONException e) {
                        getSdkInstance().getLogger().log(0, 0, "JSON error from message dispatcher's updateModules(): " + e.toString(), true);
                    }
                }
            }
        }
    }

    public static void addListener(String str, MessageListener listener) {
        getSdkInstance().getMessageDispatcher().addListener(str, listener);
    }

    /**
     * Registers like addListener but returns the same listener, so callers can keep a reference in
     * one expression.
     */
    public static MessageListener registerListener(String str, MessageListener listener) {
        getSdkInstance().getMessageDispatcher().addListener(str, listener);
        return listener;
    }

}
