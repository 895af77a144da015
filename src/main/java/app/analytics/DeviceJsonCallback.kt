/*
 * Holds a JSONObject and hands it to the callback only when the suspend invoke runs.
 */
package app.analytics

import org.json.JSONObject

internal class DeviceJsonCallback(
    private val callback: (JSONObject) -> Unit,
    private val json: JSONObject,
) : suspend () -> Unit {
    override suspend fun invoke() {
        callback(json)
    }
}
