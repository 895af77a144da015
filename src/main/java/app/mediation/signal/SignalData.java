/*
 * Holds references to the two given JSON arrays, signal providers and auto-init adapters. The
 * callback argument is not stored.
 */
package app.mediation.signal;

import org.json.JSONArray;

public class SignalData
{
	public final JSONArray signalProviders;
	public final JSONArray autoInitAdapters;

	public SignalData(final JSONArray signalProviders, final JSONArray autoInitAdapters, final SignalCallback signalCallback)
	{
		this.signalProviders = signalProviders;
		this.autoInitAdapters = autoInitAdapters;
	}
}
