/*
 * Forwards a stored user-status result and success flag to UserStatusHandler's callback, doing
 * nothing when that callback is null.
 */
package app.account.net

import com.torbelia.proxy.fast.connect.api.entity.ResultData
import com.torbelia.proxy.fast.connect.api.entity.UserStatusInfo

internal class ResultCallbackLambda(
    private val callback: UserStatusHandler,
    private val result: ResultData<UserStatusInfo>?,
    private val success: Boolean
) {
    operator fun invoke() {
        callback.callback?.invoke(result, success)
    }
}
