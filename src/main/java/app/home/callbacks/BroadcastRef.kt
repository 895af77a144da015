package app.home.callbacks

import android.content.Context
import android.content.Intent

/**
 * Base of the references to ConnectPresenter.onReceive: like function references, two of them are
 * equal when they point at the same presenter, so unregister finds the registered one.
 */
abstract class BroadcastRef(val controller: ConnectPresenter) : (Context, Intent) -> Unit {
    override fun equals(other: Any?): Boolean = other is BroadcastRef && other.controller === controller

    override fun hashCode(): Int = System.identityHashCode(controller)
}
