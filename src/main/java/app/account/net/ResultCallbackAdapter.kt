package app.account.net

import com.torbelia.proxy.fast.connect.api.entity.ResultData

class ResultCallbackAdapter(
        private val listener: ((Boolean) -> Unit)?
) : (Boolean, Int, ResultData?, Boolean) -> Unit {
    override fun invoke(success: Boolean, code: Int, response: ResultData?, from304: Boolean) {
        listener?.invoke(success)
    }
}
