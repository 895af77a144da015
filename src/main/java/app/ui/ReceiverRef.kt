package app.ui

import android.content.Context
import android.content.Intent
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to BasePresenter.onReceive. Arity 2 matches the Context and Intent arguments
 * forwarded below.
 */
class ReceiverRef(presenter: BasePresenter) : FunctionReferenceImpl(2, presenter, BasePresenter::class.java, "onReceive", "onReceive(Landroid/content/Context;Landroid/content/Intent;)V", 0), (Context, Intent) -> Unit {
    override fun invoke(context: Context, intent: Intent) {
        (receiver as BasePresenter).onReceive(context, intent)
    }
}
