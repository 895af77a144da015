/*
 * Holds a permission's shortened name, its description, and whether the given context holds that
 * permission.
 */
package app.mediation.debugger.item;

import android.content.Context;

import app.util.json.JsonUtils;

/**
 * Represents an Android permission.
 */
public class PermissionInfo
{
	public final String permission;
	public final String description;
	public final boolean granted;

	public PermissionInfo(final String permission, final String description, final Context context)
	{
		// Only the stored name loses the "android.permission." prefix, so
		// "android.permission.INTERNET" becomes INTERNET. The grant check still uses the full
		// name.
		this.permission = permission.replace( "android.permission.", "" );
		this.description = description;
		granted = JsonUtils.hasPermission( permission, context );
	}
}
