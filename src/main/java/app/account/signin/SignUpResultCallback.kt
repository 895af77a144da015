/*
 * Publishes a login reply as one SignResult and records its state-changed flag on the view model.
 */
package app.account.signin

import com.torbelia.proxy.fast.connect.api.entity.ResultData
import com.torbelia.proxy.fast.connect.api.entity.UserStatusInfo
import kotlin.jvm.internal.Lambda

class SignUpResultCallback(val parent: SignUpAction) : Lambda<Unit>(4), (Boolean, Int, ResultData<UserStatusInfo>?, Boolean) -> Unit {
    override fun invoke(isSuccess: Boolean, resultCode: Int, resultData: ResultData<UserStatusInfo>?, stateChanged: Boolean) {
        parent.viewModel.signResult.value = AccountViewModel.SignResult(isSuccess, resultCode, resultData, stateChanged)
        // Assigned after signResult, so observers fired by that assignment still read the previous
        // flag.
        parent.viewModel.stateChanged = stateChanged
    }

}
