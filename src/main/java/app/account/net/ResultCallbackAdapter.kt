/*
 * Reduces a four-argument user-status result to its success flag for an optional listener. The
 * code, data and from304 values are dropped, and a null listener makes the call do nothing.
 */
package app.account.net

import com.torbelia.proxy.fast.connect.api.entity.ResultData
import com.torbelia.proxy.fast.connect.api.entity.UserStatusInfo

class ResultCallbackAdapter(
        private val listener: ((Boolean) -> Unit)?
) : (Boolean, Int, ResultData<UserStatusInfo>?, Boolean) -> Unit {
    override fun invoke(success: Boolean, code: Int, response: ResultData<UserStatusInfo>?, from304: Boolean) {
        listener?.invoke(success)
    }
}
