/*
 * Function object that handles a nullable string in one of two ways, chosen by kind. Kind 0 treats
 * the string as a JSON response: non-empty text is stored through MainConfig.setMultiDomains after
 * RequestHeaders.encodeReversed, and then the string entries of its "ip" array go to the callback
 * held in target, while null or empty text sends that callback null. Kind 1 wraps a non-null
 * string in a ConnectOptionAction of kind 4 for the ConnectPresenter held in target and ignores
 * null.
 */
package unnamed

import app.config2.MainConfig
import app.account.net.RequestHeaders
import app.home.callbacks.ConnectPresenter
import kotlin.jvm.internal.Lambda
import org.json.JSONObject

/**
 * Kind 0: stores a fetched response and hands its "ip" entries to the target callback.
 * Kind 1: forwards a non-null string to the target [ConnectPresenter].
 */
class IpListParser(val kind: Int, val target: Any?) : Lambda<Unit>(1), Function1<Any?, Unit> {

    override fun invoke(input: Any?) {
        when (kind) {
            0 -> {
                val text = input as String?
                if (text.isNullOrEmpty()) {
                    val function1 = target as ((List<String>?) -> Unit)?
                    function1?.let {
                        it(null)
                    }
                } else {
                    val reversedText = RequestHeaders.encodeReversed(text)
                    val config = MainConfig.getInstance()
                    config.setMultiDomains(reversedText)
                    val passed = target as ((List<String>?) -> Unit)?
                    passed?.let {
                        // The text is stored before parsing, so invalid JSON is still saved; if
                        // the JSON cannot be parsed or has no "ip" array, the callback is never
                        // called, and entries that are not strings are dropped, so ["a", 5] yields
                        // ["a"].
                        val arr = try {
                            JSONObject(text).optJSONArray("ip")
                        } catch (ignored: Exception) {
                            null
                        } ?: return@let
                        val vals = ArrayList<String>()
                        for (idx in 0 until arr.length()) {
                            (arr[idx] as? String)?.let { s -> vals.add(s) }
                        }
                        it(vals)
                    }
                }
            }
            1 -> {
                val str = input as String?
                val str1: String = str ?: return
                val config = target as ConnectPresenter
                val r = ConnectOptionAction(4, str1)
                config.withView(r)
            }
            else -> throw NullPointerException()
        }
    }
}
