package com.torbelia.proxy.fast.slide

import androidx.lifecycle.ViewModel
import app.proxy.ui.apps.SendLogAction
import java.io.File

/**
 * The chat screen's model: uploads the app log that the chat page asks for.
 */
class WebChatModel : ViewModel() {

    /**
     * Sends the text fields of [nameMap] and the files of [pathMap] to the server's send-log
     * address; [callback] gets whether the upload succeeded.
     */
    fun uploadLog(nameMap: Map<String, Any?>, pathMap: Map<String, Any?>, callback: (Boolean) -> Unit) {
        val fields = HashMap<String, String>()
        for ((key, value) in nameMap) {
            if (value != null) fields[key] = value.toString()
        }
        val files = HashMap<String, File>()
        for ((key, value) in pathMap) {
            if (value is File && value.exists()) files[key] = value
        }
        SendLogAction(fields, files) { result -> callback(result == true) }.send()
    }
}
