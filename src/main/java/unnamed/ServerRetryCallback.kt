package unnamed

import com.torbelia.proxy.fast.location.ui.ServerActivity

/** A retried server-list load: the screen to refresh and what to do when the retry fails. */
class ServerRetryCallback(@JvmField val activity: ServerActivity, @JvmField val onFailure: () -> Unit)
