/*
 * Copies a callback's success flag and code into the caller's shared Ref holders; the result data
 * and final flag are ignored.
 */
package app.account.signin

import com.torbelia.proxy.fast.connect.api.entity.ResultData
import kotlin.jvm.internal.Ref

class ResultCallback(val success: Ref.BooleanRef, val code: Ref.IntRef) : (Boolean,
        Int, ResultData<*>?, Boolean) -> Unit {
    override fun invoke(p1: Boolean, p2: Int, p3: ResultData<*>?, p4: Boolean) {
        success.element = p1
        code.element = p2
    }
}
