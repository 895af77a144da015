/*
 * Maps an account request's outcome to its callback as a success flag plus a code, where success
 * means a result code of 0. Both the request object and the raw response are captured at
 * construction. A null result makes the code come from the response instead. Only the
 * change-password case does more than report the outcome.
 */
package unnamed

import app.account.net.RequestHeaders
import app.account.net.ChangePasswordRequest
import app.account.net.ForgotPasswordLambda
import app.account.net.RegisterRequest
import app.account.signin.AccountStore
import com.torbelia.proxy.fast.connect.api.entity.ResultData
import app.net.ApiResponse

/**
 * Reports the [ResultData] of an account request to the request's callback.
 * Without a result, the code (and error message) of the raw [ApiResponse] is
 * reported as a failure instead. [caseIndex] selects the request type.
 */
class ResultCallbackLambda(
    private val caseIndex: Int,
    private val target: Any,
    private val result: ResultData<*>?,
    private val response: Any,
) : Function1<RequestHeaders, Unit> {
    /**
     * The RequestHeaders argument is never read; every value comes from the captured fields.
     */
    override fun invoke(it: RequestHeaders) {
        when (caseIndex) {
            0 -> {
                val request = target as ChangePasswordRequest
                val result = result

                if (result != null) {
                    val apiInstance = RequestHeaders
                    // Every result code, whether success or failure, is passed to
                    // RequestHeaders.receiveResult before anything else happens.
                    RequestHeaders.receiveResult(result.code)

                    val success = result.code == 0
                    if (success) {
                        val storeInstance = AccountStore.instance
                        // On success the new password is stored in encoded form before onComplete
                        // runs, so the store is already updated when the caller is told.
                        val ad_id = apiInstance.encodeReversed(
                            request.newPassword,
                        )
                        storeInstance.setUserPassword(ad_id)
                    }

                    request.onComplete(success, result.code)
                } else {
                    // Without a result, response must be an ApiResponse or the cast throws
                    // ClassCastException; its code is reported with success false, and no password
                    // is stored.
                    request.onComplete(
                        false,
                        (response as ApiResponse).code,
                    )
                }
            }
            1 -> {
                val lambda = target as ForgotPasswordLambda
                val result = result

                if (result != null) {
                    // This case uses the same mapping as the others but has no side effects; for
                    // example, code 0 gives (true, 0), and code 5 gives (false, 5).
                    lambda.callback(result.code == 0, result.code)
                } else {
                    lambda.callback(false, (response as ApiResponse).code)
                }
            }
            2 -> {
                val request = target as RegisterRequest
                val result = result

                // Registration also passes a message: result.msg when there is a result, otherwise
                // the message of the response error, or null when the response has no error.
                if (result != null) {
                    request.callback(
                        result.code == 0,
                        result.code,
                        result.msg,
                    )
                } else {
                    val apiResponse = response as ApiResponse
                    val error = apiResponse.error

                    request.callback(
                        false,
                        apiResponse.code,
                        error?.message,
                    )
                }
            }
            else -> throw NullPointerException()
        }
    }
}
