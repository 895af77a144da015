/*
 * Turns a finished user-status ApiResponse into exactly one call of the owner's callback with a
 * success flag, a code and the parsed UserStatusInfo. The body is parsed with Gson into
 * ResultData; only a successful response whose data code is 0 reports success, and every other
 * path passes false and null.
 */
package app.account.net

import app.net.ApiResponse
import app.support.helper.ResultDataType
import com.google.gson.Gson
import com.torbelia.proxy.fast.connect.api.entity.ResultData
import com.torbelia.proxy.fast.connect.api.entity.UserStatusInfo

internal class ResultCallbackInvoker(
    private val owner: PurchaseRestoreCoroutine,
    private val result: ApiResponse
) {

    fun execute() {
        if (result.isSuccessful) {
            var data: ResultData<UserStatusInfo>? = null
            if (!result.body.isNullOrEmpty()) {
                try {
                    data =
                        Gson().fromJson(
                            result.body,
                            ResultDataType(UserStatusInfo::class.java)
                        ) as ResultData<UserStatusInfo>
                } catch (ignored: Exception) {
                }
            }
            // When the body was empty or could not be parsed, data stays null, so result.code is
            // reported in place of a server code.
            if (data != null && data.code == 0) {
                owner.callback.invoke(
                    true,
                    data.code,
                    data.result
                )
            } else {
                owner.callback.invoke(
                    false,
                    data?.code ?: result.code,
                    null
                )
            }
        } else {
            owner.callback.invoke(
                false,
                result.code,
                null
            )
        }
    }
}
