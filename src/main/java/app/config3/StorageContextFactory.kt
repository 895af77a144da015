/*
 * Supplies ProxyEnvironment's application context: the app itself below API 24, and otherwise a
 * DeviceStorageApp wrapping it.
 */
package app.config3

import android.os.Build
import com.proxy.core.utils.DeviceStorageApp

object StorageContextFactory : () -> Any {
    override fun invoke(): Any =
        if (Build.VERSION.SDK_INT < 24) ProxyEnvironment.app
        else DeviceStorageApp(ProxyEnvironment.app)
}
