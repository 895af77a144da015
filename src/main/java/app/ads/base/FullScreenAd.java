/*
 * Base for ads that fill the whole screen: callers check isReady and then call show, with no
 * container needed.
 */
package app.ads.base;

import org.jetbrains.annotations.NotNull;

public abstract class FullScreenAd extends BaseAd {

    public FullScreenAd(@NotNull String adPosition, int weight) {
        super(adPosition, weight);
    }


    public abstract void show();

    public abstract boolean isReady();

}
