package app.home.callbacks

/**
 * Clears the connect handler's ads on the UI thread.
 */
object ResetStateLambda : (ConnectPresenter) -> Unit {
    override fun invoke(controller: ConnectPresenter) {
        // The null check and the clear both run on the UI thread, so they see the same handler.
        controller.runOnUiThreadAndWait {
            if (controller.connectServerHandler != null) {
                controller.connectServerHandler!!.ads = null
            }
        }
    }
}
