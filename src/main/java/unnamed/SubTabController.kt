package unnamed

/** The controller of a sub-tab bar: the position of the tab clicked last. */
class SubTabController {
    @JvmField
    var clickedPosition = 0
}
