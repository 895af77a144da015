/*
 * Holds state shared with ProxyAppLoader: the live data that receives the loaded apps, the
 * "proxy_apps" store, browsers listed even without a launch intent, and the key for excluded
 * packages.
 */
package app.proxy.ui.apps

import androidx.lifecycle.ViewModel
import app.config.SingleEventLiveData
import app.model.AppInfo
import app.version.ConfigStore

class ProxyAppsViewModel : ViewModel() {
    val appsLiveData = SingleEventLiveData<ArrayList<AppInfo>>()
    val mmkv = ConfigStore.INSTANCE.mmkv("proxy_apps", null, true)
    val defaultBrowsers = listOf(
        "com.android.chrome",
        "com.UCMobile.intl",
        "com.ucturbo",
        "org.mozilla.firefox",
        "com.opera.browser",
        "com.nemo.vidmate",
        "com.microsoft.emmx"
    )
    val unProxyKey = "un_proxy_apps"
}
