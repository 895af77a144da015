/*
 * Provides one shared instance, INSTANCE, of a MarkerInterface implementation with no state.
 */
package app.util4;

import app.home.callbacks.MarkerInterface;

public final class ProxyMarker implements MarkerInterface {
    public static final ProxyMarker INSTANCE = new ProxyMarker();
}
