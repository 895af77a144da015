/*
 * Builds an AccountStore after a one-time migration. Unless imported_account is already set, each
 * listed key with a non-null value is copied from the main_config shared preferences into the
 * account_config MMKV store and removed from the old preferences. The flag is set afterwards, and
 * a new AccountStore is returned either way.
 */
package app.account.signin

import android.content.Context
import app.version.ConfigStore
import com.base.lib.framework.BaseApplication
import kotlin.jvm.internal.Lambda

class MigrateAccountPrefs : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any {
        // moves the listed account keys from the old shared preferences into MMKV once
        if (!AccountStore.mmkv.getBoolean("imported_account", false)) {
            val keys = listOf(
                "is_pro",
                "user_type",
                "vip_level",
                "user_email",
                "user_password",
                "has_logined",
                "pro_expire_time",
                "present_days",
                "last_expired_time",
                "device_count"
            )
            val newMmkv = ConfigStore.getMMKV("account_config")
            val oldPrefs = BaseApplication.getAppContext().getSharedPreferences("main_config", Context.MODE_PRIVATE)
            // takeUnless turns an empty map into null, so nothing is iterated when the old
            // preferences hold nothing.
            oldPrefs.all.takeUnless {
                it.isEmpty()
            }?.entries?.forEach {
                val key = it.key
                val value = it.value
                if (keys.contains(key) && value != null) {

                    // Picks the encode overload that matches the stored type; sets are cast to
                    // Set<String>.
                    when(value) {
                        is Boolean -> newMmkv.encode(key, value)
                        is Int -> newMmkv.encode(key, value)
                        is Long -> newMmkv.encode(key, value)
                        is Float -> newMmkv.encode(key, value)
                        is Double -> newMmkv.encode(key, value)
                        is String -> newMmkv.encode(key, value)
                        is Set<*> -> newMmkv.encode(key, value as Set<String>)
                        else -> "unknown type: ${value.javaClass}"
                    }
                    // Each key is removed as it is copied, so a rerun finds only the keys that
                    // were not yet moved.
                    oldPrefs.edit().remove(key).apply()
                }
            }

            // Set only after the loop, so the migration runs again if it stops before reaching
            // here.
            AccountStore.mmkv.encode("imported_account", true)
        }

        return AccountStore()
    }
}
