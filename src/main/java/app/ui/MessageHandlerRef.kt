package app.ui

import android.os.Message
import java.util.Objects

/**
 * Function reference bound to a BasePresenter. Arity 1 matches the single Message argument that
 * invoke takes.
 */
class MessageHandlerRef(val receiver: BasePresenter) : (Message) -> Unit {
    override fun invoke(message: Message) {
        // message handling has no work of its own; only the receiver is required
        Objects.requireNonNull(receiver as BasePresenter?)
    }
}
