/*
 * Posts the view model's stateChanged flag with the callback's boolean to rewardResult; the result
 * data is ignored.
 */
package app.account.signin

import com.torbelia.proxy.fast.connect.api.entity.ResultData

class StatusCallback(private val viewModel: AccountViewModel) : (ResultData<*>?, Boolean) -> Unit {
    override fun invoke(p1: ResultData<*>?, p2: Boolean) {
        viewModel.rewardResult.value = Pair(viewModel.stateChanged, p2)
    }
}
