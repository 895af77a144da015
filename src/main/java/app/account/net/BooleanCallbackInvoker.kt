package app.account.net

/**
 * With a null callback, invoke does nothing.
 */
class BooleanCallbackInvoker(
    val callback: ((Boolean) -> Unit)?,
) : (Boolean) -> Unit {

    // The incoming value is ignored; the wrapped callback always receives false
    override fun invoke(value: Boolean) {
        callback?.invoke(false)
    }
}
