/*
 * Runs one consumer loop over a channel, so listener registration, network lookups and
 * connectivity callbacks are handled one at a time, and all state stays in local variables. When
 * the first listener is added, system tracking starts, using either requestNetwork or the default
 * network callback depending on API level. Removing the last listener stops it. Available and lost
 * events update the current network and are passed on to every listener, while lookups wait until
 * a network is known. The loop ends when the channel is closed.
 */
package app.net.socket

import android.net.Network
import android.os.Build
import kotlinx.coroutines.channels.Channel

// This is the consumer that processes the events from the channel
internal object NetworkStateCollector {

    /**
     * This is the main collector logic. It runs until the event stream is closed.
     */
    internal suspend fun collect(
        eventStream: Channel<NetworkEvent>
    ) {
        // All the currently registered listeners.
        // Key: the listener's key. Value: its network callback.
        val listeners = LinkedHashMap<Any?, ((Network?) -> Unit)>()

        var currentNetwork: Network? = null
        // Lookups that arrive while no network is known are held here until the next
        // NetworkAvailable event.
        val pendingNetworkRequests = ArrayList<NetworkEvent.NetworkRequest>()

        for (event in eventStream) {
            when (event) {
                is NetworkEvent.ListenerAdded -> {
                    // Tracking starts only for the first listener, so later listeners share the
                    // one registered callback.
                    if (listeners.isEmpty()) {
                        // Only API 24..27 use the default network callback; the rest request a network.
                        val sdk = Build.VERSION.SDK_INT
                        if (sdk < 24 || sdk > 27) {
                            try {
                                NetworkStateMonitor.requestNetworkFailed = false
                                NetworkStateMonitor.connectivityManager.requestNetwork(
                                    NetworkStateMonitor.networkRequest,
                                    DefaultNetworkCallback
                                )
                            } catch (e: SecurityException) {
                                // The flag marks that no callback was registered, so removing the
                                // last listener later skips unregistering.
                                NetworkStateMonitor.requestNetworkFailed = true
                            }
                        } else {
                            NetworkStateMonitor.connectivityManager.registerDefaultNetworkCallback(DefaultNetworkCallback)
                        }
                    }
                    // Adding an existing key replaces its callback without starting tracking
                    // again.
                    listeners[event.key] = event.callback
                    // A new listener gets the known network right away instead of waiting for the
                    // next change.
                    currentNetwork?.let { event.callback(it) }
                }
                is NetworkEvent.ListenerRemoved -> {
                    // If the key is unknown, remove returns null, so tracking stops only when a
                    // real removal empties the map.
                    if (listeners.isNotEmpty() && listeners.remove(event.key) != null && listeners.isEmpty()) {
                        // Clearing the network keeps the next first listener from being handed a
                        // stale one.
                        currentNetwork = null
                        if (!NetworkStateMonitor.requestNetworkFailed) {
                            NetworkStateMonitor.connectivityManager.unregisterNetworkCallback(DefaultNetworkCallback)
                        }
                    }
                }
                is NetworkEvent.NetworkRequest -> {
                    // The check throws IllegalStateException, which ends this collect loop.
                    check(listeners.isNotEmpty()) { "Getting network without any listeners is not supported" }
                    if (currentNetwork == null) {
                        pendingNetworkRequests.add(event)
                    } else {
                        event.deferred.complete(currentNetwork!!)
                    }
                }
                is NetworkEvent.NetworkChanged -> {
                    // Changes to networks other than the current one are ignored.
                    if (currentNetwork == event.network) {
                        listeners.values.forEach { it(currentNetwork) }
                    }
                }

                is NetworkEvent.NetworkAvailable -> {
                    currentNetwork = event.network
                    // Pending lookups are completed, then cleared, so none is completed twice.
                    pendingNetworkRequests.forEach { it.deferred.complete(event.network) }
                    pendingNetworkRequests.clear()

                    // Notify all registered listeners.
                    listeners.values.forEach { it(currentNetwork) }
                }
                is NetworkEvent.NetworkLost -> {
                    // Losing a network other than the current one leaves the state and listeners
                    // unchanged.
                    if (currentNetwork == event.network) {
                        currentNetwork = null
                        listeners.values.forEach { it(null) }
                    }
                }
            }
        }
    }
}
