/*
 * Reads the locale that the app's resources currently use, and switches those resources to a
 * language tag such as "pt-BR". applyLocale checks against getCurrentLocale first, so it updates
 * the configuration and returns true only when the language or country actually differs.
 */
package app.support.helper

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.TextUtils
import java.util.Locale

fun getCurrentLocale(context: Context): Locale {
    val configuration = context.resources.configuration
    val locale: Locale
    // API 24 and above keep a locale list whose first entry is the primary locale; older releases
    // have only the single field.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        locale = configuration.locales[0]
    } else {
        locale = configuration.locale
    }
    return locale
}

@SuppressLint("AppBundleLocaleChanges")
fun applyLocale(context: Context, languageCode: String): Boolean {
    var isChanged = false
    // An empty code returns false without touching the configuration.
    if (TextUtils.isEmpty(languageCode)) {
        return isChanged
    }
    val split: List<String> = languageCode.split("-")
    var language = ""
    var country = ""
    if (split.isNotEmpty()) {
        language = split[0]
        // "pt-br" gives language "pt" and country "BR"; a bare "en", or a tag with three or more
        // parts, leaves the country empty.
        if (split.size == 2) {
            country = split[1].uppercase(Locale.getDefault())
        }
    }
    val locale = Locale(language, country)
    val resources = context.resources
    val configuration = resources.configuration
    val old = getCurrentLocale(context)
    if (old.language != locale.language || old.country != locale.country) {
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)
        isChanged = true
    }
    return isChanged
}
