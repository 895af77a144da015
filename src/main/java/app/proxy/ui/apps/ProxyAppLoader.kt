/*
 * Builds the app list for the per-app proxy settings. It reads excluded package names from the
 * view model's store and keeps installed packages that are listed browsers or have a launch
 * intent, skipping this app. Each app is marked as proxied unless it is excluded, then the list is
 * sorted and posted to the view model's live data.
 */
package app.proxy.ui.apps

import android.content.pm.PackageManager
import app.model.AppInfo
import com.base.lib.framework.BaseApplication
import com.torbelia.proxy.fast.base.APP
import unnamed.MultiComparator

class ProxyAppLoader(private val store: ProxyAppsViewModel) {
    fun load() {
        val unProxyApps = ArrayList<String>()
        val stored = store.mmkv.decodeString(store.unProxyKey, "")
        // The names are stored as one comma-separated string, so "a.b,c.d" yields two excluded
        // names; when nothing is stored, no app is excluded.
        if (stored.isNotEmpty()) {
            val parts = stored.split(",")
            for (pkg in parts) unProxyApps.add(pkg)
        }
        val items = ArrayList<AppInfo>()
        val justLaunched = APP.justLaunched
        val context = BaseApplication.getAppContext()
        val pm = context.packageManager
        val packages = pm.getInstalledPackages(0)
        val selfPkg = BaseApplication.getAppContext().packageName
        for (pkgInfo in packages) {
            val pkg = pkgInfo.packageName
            if (pkg == selfPkg) continue
            if (store.defaultBrowsers.contains(pkg) || pm.getLaunchIntentForPackage(pkg) != null) {
                val proxied = !unProxyApps.contains(pkg)

                var name: String? = null
                try {
                    name = pm.getApplicationLabel(pkgInfo.applicationInfo).toString()
                } catch (e: Exception) {
                }

                // If the first label lookup throws or gives an empty label, the label is loaded
                // again from the application info, and an empty name is the last resort.
                if (name == null || name.isEmpty()) {
                    try {
                        val appInfo = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA)
                        name = appInfo.loadLabel(pm).toString()
                    } catch (e: Exception) {
                    }
                }
                if (name == null || name.isEmpty()) {
                    name = ""
                }
                val icon = pkgInfo.applicationInfo.loadIcon(pm)
                items.add(AppInfo(pkg, name, icon, proxied))
            }
        }
        if (items.size > 1) {
            items.sortWith(MultiComparator(2))
        }
        store.appsLiveData.setValue(items)
    }
}
