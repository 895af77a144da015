/*
 * Reads and writes per-user profile values kept in the "profile_config" store. When nothing is
 * stored, the string getters fall back to null, "" or "mode_auto". getInstance hands out a lazily
 * built instance.
 */
package app.config2;

import app.version.BaseConfig;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProfileConfig extends BaseConfig {

	@Nullable
	public final String getToken() {
		// Null when no token is stored, so callers must handle a missing token.
		return BaseConfig.getStringWithDefault(this, "token", null, 2, null);
	}

	@Nullable
	public final String getUserCountryCode() {
		return BaseConfig.getStringWithDefault(this, "user_country_code", null, 2, null);
	}

	@NotNull
	public final String getAdminQueryIp() {
		String str = getString("admin_query_ip", "");
		return str;
	}

	@NotNull
	public final String getModecDomain() {
		String str = getString("modec_domain", "");
		return str;
	}

	@NotNull
	public final String getProxyMode() {
		String str = BaseConfig.getStringWithDefault(this, "proxy_mode", null, 2, null);
		if (str == null) {
			// With no stored mode, the proxy mode reads as "mode_auto"; setProxyMode writes the
			// same key.
			str = "mode_auto";
		}
		return str;
	}

	public final void setProxyMode(@NotNull String mode) {
		putString("proxy_mode", mode);
	}

	@NotNull
	public final String getUsedProxyMode() {
		// Read from its own key, "used_proxy_mode". setProxyMode does not touch that key, so this
		// value can differ from getProxyMode.
		String str = BaseConfig.getStringWithDefault(this, "used_proxy_mode", null, 2, null);
		if (str == null) {
			str = "mode_auto";
		}
		return str;
	}

	@NotNull
	public static final ProfileConfig instance;

	static {
		instance = new ProfileConfig();
	}

	public ProfileConfig() {
		super("profile_config");
	}

	private static final Lazy instanceHolder = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, ProfileConfigFactory.INSTANCE);

	@NotNull
	public static final ProfileConfig getInstance() {
		// Built by ProfileConfigFactory on the first call, under a lock, and reused after that.
		return (ProfileConfig) instanceHolder.getValue();
	}
}
