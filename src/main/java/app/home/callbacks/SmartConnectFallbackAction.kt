/*
 * Casts its argument to ConnectPresenter and runs smart connect with the "no time" cause.
 */
package app.home.callbacks

object SmartConnectFallbackAction : (Any?) -> Any
	{

    override fun invoke(obj: Any?): Any {
		val presenter = obj as ConnectPresenter
		presenter.runSmartConnect("no time, call smart")
		return Unit
	}
}
