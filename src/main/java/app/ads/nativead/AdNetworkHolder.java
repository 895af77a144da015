/*
 * Keeps the AppContext it was built with; no methods are declared here.
 */
package app.ads.nativead;

public class AdNetworkHolder implements com.applovin.impl.sdk.network.c.a_2
{
    public final AppContext host;

    public AdNetworkHolder(final AppContext host) {
        this.host = host;
    }
}
