package app.util4;

import common.marker.Marker;

public final class ProxyMarker implements Marker {
    /**
     * One shared instance is enough, since the class holds no state.
     */
    public static final ProxyMarker INSTANCE = new ProxyMarker();
}
