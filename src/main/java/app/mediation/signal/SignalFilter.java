/*
 * Saves trimmed JSON into shared preferences. Each method acts only when its own key is present
 * and works on a copy from JsonUtils.copyJson. It removes its listed keys from that copy and
 * writes the remaining JSON text under a literal preference name.
 */
package app.mediation.signal;

import org.json.JSONObject;

import app.util.json.JsonUtils;
import app.ads.nativead.utils.NetworkUtils;
import app.ads.nativead.SdkPreferences.PreferenceKey;
import app.ads.nativead.SdkPreferences.PreferenceStore;
import app.ads.nativead.AppContext;

public abstract class SignalFilter
    extends NetworkUtils
{
	/**
	 * Keys not listed stay in the saved copy, including signal_providers itself. For example,
	 * {"signal_providers":[],"ads":[]} is saved as {"signal_providers":[]}.
	 */
	public static final String[] SIGNAL_STRIP_KEYS = new String[] { "ads", "settings", "auto_init_adapters", "test_mode_idfas", "test_mode_auto_init_adapters" };
	/**
	 * Here signal_providers is stripped while auto_init_adapters and test_mode_auto_init_adapters
	 * are kept.
	 */
	public static final String[] AUTO_INIT_STRIP_KEYS = new String[] { "ads", "settings", "signal_providers" };

	public static void stripSignalProviders(final JSONObject signalData, final AppContext appContext)
	{
		if ( JsonUtils.isJsonKeyPresent( signalData, "signal_providers" ) )
		{
			JSONObject signalEarlyStartupData = JsonUtils.copyJson( signalData );
			for ( final String key : SIGNAL_STRIP_KEYS )
			{
				signalEarlyStartupData.remove( key );
			}

			final PreferenceKey<String> signalProvidersKey = PreferenceKey.SIGNAL_PROVIDERS;
			// The literal name, not the PreferenceKey constant, selects the entry, and the final
			// argument is passed as null.
			PreferenceStore.put( "com.applovin.sdk.mediation.signal_providers", signalEarlyStartupData.toString(), appContext.preferences.sharedPreferences, null );
		}
	}

	public static void stripAutoInitAdapters(final JSONObject autoInitData, final AppContext appContext)
	{
		if ( JsonUtils.isJsonKeyPresent( autoInitData, "auto_init_adapters" ) )
		{
			JSONObject autoInitEarlyStartupData = JsonUtils.copyJson( autoInitData );
			for ( final String key : AUTO_INIT_STRIP_KEYS )
			{
				autoInitEarlyStartupData.remove( key );
			}

			final PreferenceKey<String> autoInitAdaptersKey = PreferenceKey.AUTO_INIT_ADAPTERS;
			PreferenceStore.put( "com.applovin.sdk.mediation.auto_init_adapters", autoInitEarlyStartupData.toString(), appContext.preferences.sharedPreferences, null );
		}
	}
}
