package app.ui

import android.os.Message
import java.util.Objects
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Function reference bound to a BasePresenter. Arity 1 matches the single Message argument that
 * invoke takes.
 */
class MessageHandlerRef(receiver: BasePresenter) : FunctionReferenceImpl(1, receiver, BasePresenter::class.java, "handleMessage", "handleMessage(Landroid/os/Message;)V", 0), (Message) -> Unit {
    override fun invoke(message: Message) {
        // message handling has no work of its own; only the receiver is required
        Objects.requireNonNull(receiver as BasePresenter?)
    }
}
