/*
 * Casts its argument to ConnectPresenter and runs smart connect with the "big-connect-button"
 * cause.
 */
package app.home.callbacks

class ConnectButtonFallbackAction(cause: String?) : (Any?) -> Any
	{

    override fun invoke(obj: Any?): Any {
		val presenter = obj as ConnectPresenter
		presenter.runSmartConnect("big-connect-button")
		return Unit
	}
}
