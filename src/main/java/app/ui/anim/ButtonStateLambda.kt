/*
 * Deferred action that applies the captured service state to the connect button when invoked.
 */
package app.ui.anim

import com.torbelia.proxy.fast.home.view.NewConnectButton
import com.proxy.core.bg.BaseService
import kotlin.jvm.internal.Lambda

class ButtonStateLambda(
    val button: NewConnectButton,
    val state: BaseService.State
) :
    Lambda<Unit>(0),
    Function0<Unit> {
    override fun invoke() {
        button.applyState(state)
    }
}
