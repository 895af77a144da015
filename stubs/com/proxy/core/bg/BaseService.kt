// Stand-in for the VPN core's BaseService (com.proxy.core.bg): only the State enum the app uses.
// The ordinals cross the binder (IFastService.getState / IFastServiceCallback.stateChanged), so
// the order is fixed: Idle 0, Connecting 1, Connected 2, Stopping 3, Stopped 4.
package com.proxy.core.bg

object BaseService {
    enum class State {
        Idle,
        Connecting,
        Connected,
        Stopping,
        Stopped,
    }
}
