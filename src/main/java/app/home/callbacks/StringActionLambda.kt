package app.home.callbacks

/**
 * Starts a smart connect on the controller.
 */
class StringActionLambda(private val from: String) :  (ConnectPresenter) -> Unit{
    override fun invoke(controller: ConnectPresenter) {
        // The from label is passed through as the connect source.
        controller.runSmartConnect(from)
    }
}
