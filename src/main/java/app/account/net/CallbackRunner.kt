/*
 * Runnable that reports a failed result to the owner's listener callback with the response code
 * and message.
 */
package app.account.net

import app.net.ApiResponse
import kotlin.jvm.internal.Ref

class CallbackRunner(
    val owner: ConnectResponseHandler,
    val result: ApiResponse,
    val holder: Ref.ObjectRef<String?>
) : Runnable {

    override fun run() {

        owner.listener.callback?.invoke(null, false, result.code, result.message)
    }
}
