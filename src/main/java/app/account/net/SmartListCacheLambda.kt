/*
 * Returns the smart list text stored at ServerConfig.smartConfigPath while its saved timestamp is
 * recent, and otherwise null; with no saved time, the default 0 makes it stale.
 */
package app.account.net

import app.config.ServerConfig
import app.config2.MainConfig
import app.util3.FileUtils
import java.io.File

object SmartListCacheLambda {
    operator fun invoke(): String? {
        val lastUpdateMillis = MainConfig.getInstance().getLong("cached_smart_list_time", 0L)
        val now = System.currentTimeMillis()
        // The cached list is only used for three days
        if (now - lastUpdateMillis >= 259200000L) {
            return null
        }
        val file = File(ServerConfig.smartConfigPath)
        return FileUtils.readText(file)
    }
}
