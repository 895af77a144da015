package app.home.callbacks

/**
 * The view ConnectPresenter works with (MainActivity). The presenter reaches it only through the
 * view actions it posts with withView.
 */
interface ServiceScope : ConfigCallback, MarkerInterface
