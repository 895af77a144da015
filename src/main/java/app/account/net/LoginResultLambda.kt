/*
 * Forwards a login outcome to the refresher's callback. The Ref holders are read only when this
 * runs, so any earlier writes to them are seen.
 */
package app.account.net

import com.torbelia.proxy.fast.connect.api.entity.UserStatusInfo
import kotlin.jvm.internal.Ref

class LoginResultLambda(
    private val refresher: AccountRefresher,
    private val code: Int,
    private val user: Ref.ObjectRef<UserStatusInfo?>,
    private val loggedIn: Ref.BooleanRef
) : Function1<RequestHeaders, Unit> {

    override fun invoke(p1: RequestHeaders) {
        refresher.callback.invoke(
            code,
            user.element,
            loggedIn.element,
        )
    }
}
