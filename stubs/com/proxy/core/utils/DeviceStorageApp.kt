// Stand-in for the VPN core's DeviceStorageApp: an Application whose files live in the
// device-protected storage of the wrapped application (readable before the user unlocks).
package com.proxy.core.utils

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

@SuppressLint("Registered")
class DeviceStorageApp(context: Context) : Application() {
    init {
        attachBaseContext(context.createDeviceProtectedStorageContext())
    }

    /** Keeps the wrapped application's own context as the application context. */
    override fun getApplicationContext(): Context = this
}
