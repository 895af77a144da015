/*
 * Summarizes cleartext HTTP status. enabled reflects only the manifest flag being nonzero, while
 * allowed comes from NetworkUtils checks, so the two can differ. With a cleartext_traffic object,
 * its description is kept and allowed needs either global permission or permission for every
 * listed domain. Without that object, only the global check decides.
 */
package app.mediation.debugger.item;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.json.JsonUtils;
import app.ads.nativead.utils.ManifestInfo;
import app.ads.nativead.utils.NetworkUtils;
import app.ads.nativead.AppContext;

/**
 * Represents information related to cleartext http traffic.
 */
public class CleartextTrafficInfo
{
	public final boolean enabled;
	public final boolean hasConfig;
	public final String description;
	public final boolean allowed;

	public CleartextTrafficInfo(final JSONObject networkSecurityConfig, final AppContext appContext)
	{
		// This uses the static AppContext.applicationContext rather than the appContext parameter.
		final ManifestInfo manifestInfo = ManifestInfo.get( AppContext.applicationContext );
		enabled = manifestInfo.cleartextTrafficFlag != 0;

		final JSONObject cleartextTrafficJson = JsonUtils.getJsonObjectProperty( networkSecurityConfig, "cleartext_traffic", null, appContext );
		if ( null != cleartextTrafficJson )
		{
			hasConfig = true;

			description = JsonUtils.getStringProperty( cleartextTrafficJson, "description", "", appContext );

			// Allowed if cleartext traffic is permitted globally, or else for every listed domain
			boolean isCleartextTrafficAllowed = true;
			// When cleartext is permitted globally the domains are never read, and allowed stays
			// true.
			if ( !NetworkUtils.isCleartextTrafficPermitted( null ) )
			{
				List<String> domains = new ArrayList<>();
				try
				{
					final JSONArray domainsJson = JsonUtils.getJsonArrayProperty( cleartextTrafficJson, "domains", null, appContext );
					if ( null != domainsJson )
					{
						domains = JsonUtils.jsonArrayToList( domainsJson, new ArrayList<String>() );
					}
				}
				catch (JSONException e)
				{
					// This should not happen
				}

				// With global permission denied, an empty or missing domain list gives false. For
				// ["a.com","b.com"], the first denied domain stops the loop and gives false.
				if ( domains.size() > 0 )
				{
					for ( final String domain : domains )
					{
						if ( !NetworkUtils.isCleartextTrafficPermitted( domain ) )
						{
							isCleartextTrafficAllowed = false;
							break;
						}
					}
				}
				else
				{
					isCleartextTrafficAllowed = false;
				}
			}

			allowed = isCleartextTrafficAllowed;
		}
		else // No config
		{
			hasConfig = false;
			description = "";
			allowed = NetworkUtils.isCleartextTrafficPermitted( null );
		}
	}
}
