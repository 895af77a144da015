/*
 * Applies the tapped language to the application context, and if that works, saves it and
 * broadcasts a language-changed action.
 */
package app.proxy.ui

import android.app.Activity
import android.view.View
import com.torbelia.proxy.fast.base.APP
import com.torbelia.proxy.fast.slide.LanguageActivity
import app.support.helper.applyLocale
import app.feedback.AppSettings
import app.broadcast.BroadcastRegistry

class LanguageClickListener(
    private val languageItem: LanguageActivity.LanguageAdapter,
    private val locale: String
) : View.OnClickListener {

    /**
     * The adapter's context must be an Activity, because it is cast and finished after every
     * click, whether the locale change worked or not.
     */
    override fun onClick(view: View) {
        val context = APP.appContext
        if (applyLocale(context, locale)) {
            AppSettings.getInstance().setCurrentLanguage(locale)
            BroadcastRegistry.sendAction("com.base.framework.message.event_language_changed")
        }
        (languageItem.context as Activity).finish()
    }
}
