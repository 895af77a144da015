/*
 * Generic response envelope: a typed result, plus a code that defaults to -2.
 */
package com.torbelia.proxy.fast.connect.api.entity

import androidx.annotation.Keep

@Keep
class ResultData<T : BaseResult> {
    var result: T? = null
    //错误码
    var code: Int = -2
    //错误信息提示
    var msg: String = ""
}
