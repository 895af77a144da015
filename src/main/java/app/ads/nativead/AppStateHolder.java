/*
 * Holds a final reference to the AppContext passed to its constructor.
 */
package app.ads.nativead;

public class AppStateHolder
{
    public final AppContext host;

    public AppStateHolder(final AppContext host) {
        this.host = host;
    }
}
