// Stand-in for the VPN core's NativeCall: the Google Play services checks SupportHelper reports.
package com.proxy.core.base

import android.content.Context
import android.content.pm.PackageManager

object NativeCall {
    private const val GMS = "com.google.android.gms"

    @JvmStatic
    fun checkGoogleService(context: Context): Boolean = try {
        context.packageManager.getPackageInfo(GMS, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** The Google Play services package name and version, or "none" when not installed. */
    @JvmStatic
    fun getGoogleName(context: Context): String = try {
        val info = context.packageManager.getPackageInfo(GMS, 0)
        "$GMS ${info.versionName}"
    } catch (e: PackageManager.NameNotFoundException) {
        "none"
    }
}
