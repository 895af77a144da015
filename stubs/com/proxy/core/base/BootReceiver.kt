// Stand-in for the VPN core's BootReceiver: restarts the VPN service after boot when the saved
// profile asks for auto start; setEnabled switches the receiver component on or off.
package com.proxy.core.base

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import app.config3.ProxyEnvironment

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_BOOT_COMPLETED && intent.action != Intent.ACTION_LOCKED_BOOT_COMPLETED) return
        val profile = try { ProxyEnvironment.readProfile() } catch (e: Exception) { null }
        if (profile?.autoStart == true) ProxyEnvironment.startVpnService()
    }

    companion object {
        @JvmStatic
        fun setEnabled(enabled: Boolean) {
            val app = ProxyEnvironment.app
            app.packageManager.setComponentEnabledSetting(
                ComponentName(app, BootReceiver::class.java),
                if (enabled) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
        }
    }
}
