/*
 * Reads an adapter's name and description from JSON, with missing values becoming empty strings.
 * It decides whether the adapter is present by looking up class names. An existence_classes array
 * takes precedence, and any single class found makes exists true. The single existence_class
 * string is checked only when that array is absent.
 */
package app.mediation.debugger.item;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.json.JsonUtils;
import app.ads.nativead.utils.ClassUtils;
import app.ads.nativead.AppContext;

/**
 * Represents a mediation adapter and whether it exists.
 */
public class AdapterDependency
{
	public final String adapterName;
	public final String adapterDescription;
	public final boolean exists;

	public AdapterDependency(final JSONObject adapterJson, final AppContext appContext)
	{
		adapterName = JsonUtils.getStringProperty( adapterJson, "name", "", appContext );
		adapterDescription = JsonUtils.getStringProperty( adapterJson, "description", "", appContext );

		// Check if adapter exists
		List<String> existenceClasses = null;
		try
		{
			JSONArray existenceClassesJson = JsonUtils.getJsonArrayProperty( adapterJson, "existence_classes", null, appContext );
			if ( null != existenceClassesJson )
			{
				existenceClasses = JsonUtils.jsonArrayToList( existenceClassesJson, new ArrayList<String>() );
			}
		}
		catch (JSONException e)
		{
			// This should not happen
		}

		// An empty existence_classes array is not null, so it yields exists false and does not
		// fall back to existence_class.
		if ( null != existenceClasses )
		{
			boolean adapterExists = false;
			for ( final String className : existenceClasses )
			{
				if ( ClassUtils.classExists( className ) )
				{
					adapterExists = true;
					break;
				}
			}
			exists = adapterExists;
		}
		else
		{
			final String existenceClass = JsonUtils.getStringProperty( adapterJson, "existence_class", "", appContext );
			exists = ClassUtils.classExists( existenceClass );
		}
	}
}
