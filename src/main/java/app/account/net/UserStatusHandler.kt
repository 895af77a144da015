/*
 * Wraps a user-status callback so that each invocation is dispatched to the main thread through a
 * GlobalScope coroutine on Dispatchers.Main. invoke returns at once, and the wrapped callback runs
 * later.
 */
package app.account.net

import com.torbelia.proxy.fast.connect.api.entity.ResultData
import com.torbelia.proxy.fast.connect.api.entity.UserStatusInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class UserStatusHandler(val callback: (ResultData<UserStatusInfo>?, Boolean) -> Unit) :
    (ResultData<UserStatusInfo>?, Boolean) -> Unit {

    override operator fun invoke(data: ResultData<UserStatusInfo>?, state: Boolean) {
        GlobalScope.launch(
            Dispatchers.Main
        ) { invokeCallback(data, state) }
    }

    private fun invokeCallback(data: ResultData<UserStatusInfo>?, state: Boolean) {
        callback.invoke(data, state)
    }
}
