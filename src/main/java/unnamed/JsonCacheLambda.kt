/*
 * Three String callbacks share this class, chosen by caseIndex, and the companion holds one ready
 * instance of each. Case 0 launches ad loading for a position on the main dispatcher. Case 1 saves
 * the given text to the smart config file. Case 2 replaces the config files with fresh JSON. Both
 * file cases also write a marker to MainConfig: case 1 stores the save time and case 2 stores the
 * current language.
 */
package unnamed

import app.account.net.RequestHeaders
import app.config2.MainConfig
import ads.cache.AdCache
import ads.cache.loadAdCoroutine
import ads.listener.AdUtils.formatPosition as formatTag
import app.config.ServerConfig
import app.feedback.AppSettings
import app.util3.FileUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Single-String-argument callbacks: starts loading an ad position, or writes
 * fetched JSON to the cache files and records the cache state.
 */
class JsonCacheLambda(
    private val caseIndex: Int,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        when (caseIndex) {
            0 -> {
                val adPosition = it
                val cache = AdCache.instance
                if (!cache.isSupported(adPosition)) {
                    // Loading starts only for positions the cache does not report as supported;
                    // GlobalScope ties the coroutine to no lifecycle, so it can outlive the
                    // caller.
                    GlobalScope.launch(Dispatchers.Main) { loadAdCoroutine(adPosition) }
                } else {
                    formatTag(adPosition)
                }
            }
            1 -> {
                val msg = it
                val smartConfigFile = File(ServerConfig.smartConfigPath)
                // The timestamp is stored only when the write reports success, so a failed write
                // leaves the stored time unchanged.
                if (FileUtils.writeText(
                        smartConfigFile,
                        msg,
                        false,
                    )
                ) {
                    val storage = MainConfig.instance
                    storage.putLong("cached_smart_list_time", System.currentTimeMillis())
                }
            }
            2 -> {
                val jsonString = it

                // Any file or directory at the new config path is removed before the main config
                // path is written.
                val oldNewPathConfig = File(ServerConfig.configNewPath)
                if (oldNewPathConfig.exists()) {
                    FileUtils.deleteRecursively(oldNewPathConfig)
                }

                val historyFile = File(ServerConfig.configPath)

                RequestHeaders.token = jsonString
                // Unlike case 1, the boolean result of this write is ignored, so the language
                // below is stored whether or not the write succeeded.
                FileUtils.writeText(
                    historyFile,
                    jsonString,
                    false,
                )

                val storage = MainConfig.instance
                val currentLanguage = AppSettings.instance.getCurrentLanguage()
                // A null language leaves the previously stored country value untouched.
                if (currentLanguage != null) {
                    storage.putString("cached_ss_list_country", currentLanguage)
                }
            }
            else -> throw NullPointerException()
        }
    }

    companion object {
        val caseZero: Function1<String, Unit> = JsonCacheLambda(0)
        val caseOne: Function1<String, Unit> = JsonCacheLambda(1)
        val caseTwo: Function1<String, Unit> = JsonCacheLambda(2)
    }
}
