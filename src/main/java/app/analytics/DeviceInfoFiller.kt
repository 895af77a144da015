/*
 * Adds the OS name, OS release and stored device ID to the given object, nests it under "dw" in
 * the held json, saves that json in PayloadHolder, then passes it on.
 */
package app.analytics

import android.os.Build
import app.feedback.AppSettings
import org.json.JSONObject

internal class DeviceInfoFiller(
    private val json: JSONObject,
    private val callback: (JSONObject) -> Unit,
) : (JSONObject) -> Unit {

    override fun invoke(dwJson: JSONObject) {
        dwJson.put("os", "android")
        dwJson.put("ov", Build.VERSION.RELEASE)
        dwJson.put("dev", AppSettings.getInstance().deviceId)
        json.put("dw", dwJson)
        PayloadHolder.json = json
        callback(json)
    }
}
