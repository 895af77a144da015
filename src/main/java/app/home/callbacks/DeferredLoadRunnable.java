/*
 * Runnable that, when run, asks the presenter's VPN controller to show the connect ad with the two
 * flags captured at construction.
 */
package app.home.callbacks;

public final class DeferredLoadRunnable implements Runnable {
    public final ConnectPresenter owner;
    public final boolean showAd;
    public final boolean forced;

    public DeferredLoadRunnable(ConnectPresenter connectPresenter, boolean z, boolean z2) {
        this.owner = connectPresenter;
        this.showAd = z;
        this.forced = z2;
    }

    @Override
    public final void run() {
        owner.vpnController.showConnectAd(showAd, forced);
    }
}
