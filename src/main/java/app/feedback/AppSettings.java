/*
 * Keeps app-wide settings on BaseConfig: the current language with an RTL flag, a stable device
 * id, first-use timestamps for the app and the current version, and the last reachable domain.
 * getDeviceId tries the stored value first and then a file in the persistent directory. Failing
 * both, it builds a new id from the Android id, the phone id and the MAC, or from a random UUID,
 * hashes it with MD5 and saves it to both the file and the store. The time getters stamp the
 * current time on first read, and reset clears the version stamp so it is taken again.
 */
package app.feedback;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.torbelia.proxy.fast.base.APP;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.security.MessageDigest;
import java.util.UUID;

import app.config.ServerConfig;
import app.util3.DirUtils;
import app.version.BaseConfig;
import app.support.helper.RtlLanguageHolder;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AppSettings extends BaseConfig {
	@NotNull
	public static final AppSettings instance = new AppSettings();

	public final String currentLanguageKey = "current_language";
	public final String deviceIdKey = "device_id";
	public final String firstUseAppKey = "first_use_app";
	public final String marqueeShowIdKey = "marquee_show_id";
	public final String emergencyIdKey = "emergency_id";
	public final String guideHasClickedKey = "guide_has_clicked";
	public final String guideDefaultSkuKey = "guide_default_sku";

	public final String lastAvailableDomainKey = "last_available_domain";
	public final String killSwitchKey = "kill_switch";
	public final String lastUsedDayKey = "last_used_day";
	public final String firstUseVersionKey = "first_use_version";
	public final String adsConfigKey = "ads_config";
	public final String firstApplockKey = "is_first_applock";
	public final String testNoticeType = "test_notice_type";

	public AppSettings() {
		// Passes the store name "main_config", the same name MainConfig passes.
		super("main_config");
	}

	public final void setCurrentLanguage(@NotNull String language) {
		putString(currentLanguageKey, language);
		// languageSupported is true when the language is in the RTL list. It is refreshed here and
		// on every getCurrentLanguage call.
		languageSupported = RtlLanguageHolder.rtlLanguages.contains(language);
	}

	@Nullable
	public final String getCurrentLanguage() {
		String language= getStringWithDefault(this, currentLanguageKey, null, 2, null);
		languageSupported = RtlLanguageHolder.rtlLanguages.contains(language);
		return language;
	}

	/**
	 * Holds the RTL check of the last language set or read; it is not a stored value.
	 */
	public boolean languageSupported;

	@NotNull
	public final String getDeviceId() {
		String deviceId = getStringWithDefault(this, deviceIdKey, null, 2, null);
		// An empty stored id counts as missing, so a new one is looked up.
		if (deviceId == null || deviceId.length() == 0) {
			Context appContext = APP.getAppContext();
			File deviceIdFile = getDeviceIdFile(appContext);
			String nativeDeviceId = null;
			// If the file is missing or cannot be read, nativeDeviceId stays null and a new id is
			// built below.
			if (deviceIdFile.exists()) {
				StringBuilder stringBuilder = new StringBuilder();

				try (FileInputStream fileInputStream = new FileInputStream(deviceIdFile)) {
					InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
					Reader reader = new BufferedReader(inputStreamReader);

					// Reads one char at a time until read returns -1 at the end of the stream.
					for(int charValue = reader.read(); charValue > -1; charValue = reader.read()) {
						stringBuilder.append((char)charValue);
					}

					reader.close();
					nativeDeviceId = stringBuilder.toString();
				} catch (IOException exception) {
					exception.printStackTrace();
				}
			}

			StringBuilder stringBuilder2 = new StringBuilder();
			// An id read from the file is used as it is, without hashing or rewriting the file,
			// and is then copied into the store.
			if (nativeDeviceId != null && !nativeDeviceId.isEmpty()) {
				deviceId = nativeDeviceId;
			} else {
				String androidId = Settings.Secure.getString(appContext.getContentResolver(), "android_id");
				deviceId = "";
				// The Android id is skipped when it is null, empty or equal to the one excluded
				// constant. In that case the phone id and the wlan0 MAC are joined instead.
				if (androidId != null && !androidId.isEmpty() && !androidId.equals("9774d56d682e549c")) {
					stringBuilder2.append(androidId);
				} else {
					// Any exception while reading the phone id only skips that part; the MAC is
					// still tried below.
					try {
						TelephonyManager telephonyManager = (TelephonyManager)appContext.getSystemService(Context.TELEPHONY_SERVICE);
						// The phone id is read only when READ_PHONE_STATE is granted (0).
						stringBuilder2.append(ContextCompat.checkSelfPermission(appContext, "android.permission.READ_PHONE_STATE") == 0
								? telephonyManager.getDeviceId() : "");
					} catch (Exception exception) {
						exception.printStackTrace();
					}

					try {
						// Colons are stripped, so "aa:bb:cc:dd:ee:ff" adds "aabbccddeeff".
						stringBuilder2.append(getMacAddress().replace(":", ""));
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}

				if (stringBuilder2.length() <= 0) {
					// When no source gave anything, a random UUID without dashes is used. Such an
					// id stays the same only through the file and the store.
					stringBuilder2.append(UUID.randomUUID().toString().replace("-", ""));
				}

				String deviceIdNonNative = stringBuilder2.toString();

				try {
					// getBytes uses the platform default charset. MD5 gives 16 bytes, which become
					// 32 hex chars.
					byte[] result = MessageDigest.getInstance("MD5").digest(deviceIdNonNative.getBytes());
					StringBuffer sbuf = new StringBuffer();

					for(int i = 0; i < result.length; ++i) {
						int value = result[i];
						if (value < 0) {
							// Java bytes are signed, so adding 256 maps a byte such as -1 to 255,
							// which is written as "ff".
							value += 256;
						}

						if (value < 16) {
							// Pads single digits so each byte takes two chars; for example, 10
							// becomes "0a".
							sbuf.append("0");
						}

						sbuf.append(Integer.toHexString(value));
					}

					deviceId = sbuf.toString().toLowerCase();
				} catch (Exception exception) {
					exception.printStackTrace();
				}

				// Because of the UUID fallback the source is never empty at this point, so each
				// newly built id is written to the file.
				if (stringBuilder2.length() > 0) {
					File f = getDeviceIdFile(appContext);

					try (FileOutputStream fileOutputStream = new FileOutputStream(f)) {
						OutputStreamWriter streamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8");
						streamWriter.write(deviceId);
						streamWriter.close();
					} catch (IOException exception) {
						exception.printStackTrace();
					}
				}
			}

			// Stored in the preferences so later calls return it at once. An id read from the file
			// is copied here too.
			putString(deviceIdKey, deviceId);
		}

		return deviceId;
	}

	/**
	 * The file that keeps the device id beside the preferences, in the persistent directory
	 * (external files when mounted), so a cleared store gets the same id back.
	 */
	@NotNull
	private static File getDeviceIdFile(@NotNull Context context) {
		return new File(DirUtils.getPersistentDir(false), ".device_id");
	}

	/**
	 * The hardware address of wlan0 as "aa:bb:cc:dd:ee:ff", or "" when there is none or it is
	 * not readable.
	 */
	@NotNull
	private static String getMacAddress() throws Exception {
		for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
				continue;
			}
			byte[] address = networkInterface.getHardwareAddress();
			if (address == null) {
				return "";
			}
			StringBuilder builder = new StringBuilder();
			for (byte b : address) {
				if (builder.length() > 0) {
					builder.append(':');
				}
				builder.append(String.format("%02x", b));
			}
			return builder.toString();
		}
		return "";
	}

	public final long getFirstUseTime() {
		long firstUseTime = getLong(firstUseAppKey, 0L);
		// 0 marks "not yet set". The first call stamps the current time, and every later call
		// returns that stamp.
		if (firstUseTime == 0L) {
			firstUseTime = System.currentTimeMillis();
			putLong(firstUseAppKey, firstUseTime);
		}
		return firstUseTime;
	}

	public final long getFirstUseVersionTime() {
		long firstUseTime = getLong(firstUseVersionKey, 0L);
		if (firstUseTime == 0L) {
			// Uses the same stamping as getFirstUseTime, on its own key, which reset sets back to
			// 0.
			firstUseTime = System.currentTimeMillis();
			putLong(firstUseVersionKey, firstUseTime);
		}
		return firstUseTime;
	}

	/**
	 * Run on every upgrade: clears the first-use time of the version, so the new version starts
	 * its own.
	 */
	public final void reset() {
		putLong(firstUseVersionKey, 0L);
	}

	@NotNull
	public final String getLastAvailableDomain() {
		// Falls back to ServerConfig.releaseAdmin when no domain has been stored.
		String s = getString(lastAvailableDomainKey, ServerConfig.releaseAdmin);
		return s;
	}

	private static final Lazy instanceHolder =  LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, NewCountdownProvider.INSTANCE);

	@NotNull
	public static final AppSettings getInstance() {
		// Built by NewCountdownProvider on the first call and kept by the synchronized lazy.
		return (AppSettings) instanceHolder.getValue();
	}
}
