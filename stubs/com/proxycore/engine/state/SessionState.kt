// Stand-in for the VPN core's SessionState: whether the core's session data has been loaded.
package com.proxycore.engine.state

import java.util.concurrent.atomic.AtomicBoolean

object SessionState {
    internal val ready = AtomicBoolean(false)

    @JvmStatic
    fun isReady(): Boolean = ready.get()
}
