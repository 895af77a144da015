/*
 * Presenter for the server list screen; it holds the speed ratios, rank maps, pending ping entries
 * and helpers shared with the screen's callbacks. onResumeView sets isResumed, and onCleanup
 * clears it and sets stopped; AdLoadCallback reads isResumed to choose between showing and caching
 * an ad. onRestoreState loads the ratios from MainConfig. setProMode starts the server list load
 * in a GlobalScope coroutine, and showAdInto requests a native ad for a container view.
 */
package app.location.smart;

import android.os.Bundle;
import android.view.View;

import com.torbelia.proxy.fast.ad.AdFrameLayout;
import com.torbelia.proxy.fast.base.APP;
import com.torbelia.proxy.fast.location.item.CityItem;
import com.torbelia.proxy.fast.location.item.ContinentMode.CountryMode;
import com.torbelia.proxy.fast.location.item.ContinentMode.CountryMode.CityMode;

import ads.cache.AdCache;

import app.account.net.CoroutineErrorHandler;
import app.account.net.ServerListLoader;
import app.config2.MainConfig;
import app.proxy.check.PingEntity;
import app.ui.activity.ActivityPresenter;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

import vpn.fastvpn.freevpn.R;


public final class ServerPresenter extends ActivityPresenter<ServerView> {

    /**
     * True between onResumeView and onCleanup.
     */
    public boolean isResumed;
    public final int timeoutMs;
    public final int unknownSpeed;
    public float downloadSpeedRatio;
    public float uploadSpeedRatio;
    public float pingSpeedRatio;
    /**
     * Set by onCleanup and never cleared in this class.
     */
    public AtomicBoolean stopped;
    public AtomicBoolean isLoading;
    public ArrayList<CountryMode> countryList;
    public ConcurrentHashMap<String, Integer> cityRanks;
    public ConcurrentHashMap<String, Integer> countryRanks;

    public HashMap<String, String> cityCodes;

    public final ConcurrentLinkedDeque<PingEntity> pendingLoads;

    public final ArrayList<String> unusedCodes;


    public final ServerTracker tracker;

    public final SpeedComparator speedComparator;

    public ServerPresenter(@NotNull ServerView callback) {
        super(callback);
        this.stopped = new AtomicBoolean(false);
        this.isLoading = new AtomicBoolean(false);
        this.countryList = new ArrayList();
        this.timeoutMs = 5000;
        this.unknownSpeed = 9999;
        this.downloadSpeedRatio = 1.0F;
        this.uploadSpeedRatio = 1.0F;
        this.pingSpeedRatio = 1.0F;
        this.cityRanks = new ConcurrentHashMap();
        this.countryRanks = new ConcurrentHashMap();
        this.cityCodes = new HashMap<>();
        this.pendingLoads = new ConcurrentLinkedDeque<>();
        this.unusedCodes = new ArrayList<>();
        this.tracker = new ServerTracker();
        this.speedComparator = new SpeedComparator();

    }

    @Override
    public void onRestoreState(@Nullable Bundle b) {
        // The value holds three underscore-separated floats in ping, download, upload order; the
        // default 1_1_1 gives every ratio 1.
        String value = MainConfig.getInstance()
                .getString("speed_ratio_param", "1_1_1");

        Intrinsics.checkNotNull(value);
        // Example: "2_0.5_1.5" splits into three parts, so ping becomes 2, download 0.5 and upload
        // 1.5, each passed through NonZeroFloat first.
        List<String> list = StringsKt.split(value, new String[]{"_"}, false, 0);
        NonZeroFloat nonZeroFloat = NonZeroFloat.INSTANCE;
        // Any other part count, such as "1_1", leaves all three ratios as they were.
        if (list.size() == 3) {
            // A part that fails to parse ends the block, but ratios assigned before it keep their
            // new values, so "2_x_1" changes only ping.
            try {

                pingSpeedRatio = nonZeroFloat.invoke(Float.parseFloat(list.get(0)));
                downloadSpeedRatio = nonZeroFloat.invoke(Float.parseFloat(list.get(1)));
                uploadSpeedRatio = nonZeroFloat.invoke(Float.parseFloat(list.get(2)));
            } catch (Exception ignored) {
            }

        }
    }


    @Override
    public void onResumeView() {
        isResumed = true;
    }


    @Override
    public void onCleanup() {
        stopped.set(true);
        isResumed = false;
    }

    /**
     * Example: city Paris, country France and tag free give "city-Paris-France-free". A null field
     * is appended as the text null.
     */
    public final String cityKey(CityMode cityMode) {
        String p1 = cityMode.getTag();
        return AppUtils.newStringBuilder("city-").append(cityMode.getCityName()).append('-').append(cityMode.getCountryName()).append('-').append(p1).toString();
    }

    /**
     * Only the tag list's content chooses the suffix. A list containing free gives "free", any
     * other non-empty list gives "premium-limit", and a null or empty list gives an empty suffix.
     * For example, code US with tags ["limit"] gives "country-US-premium-limit", and with no tags
     * it gives "country-US-".
     */
    public final String countryKey(CountryMode countryMode) {
        String p1 = countryMode.getCountryCode();
        String p2 = "";
        ArrayList<String> tagList = countryMode.getTags();
        if (tagList != null && tagList.size() > 0) {
            if (tagList.contains("free")) {
                p2 = "free";
            } else {
                p2 = "premium-limit";
            }
        }

        return "country-" + p1 + '-' + p2;
    }

    /**
     * Sets the static CityItem.isCurrentPro flag before the load starts, then launches
     * ServerListLoader in GlobalScope with a CoroutineErrorHandler. The call returns at once, and
     * the coroutine is not tied to this presenter's lifecycle.
     */
    public final void setProMode(boolean currentMode) {
        CityItem.isCurrentPro = currentMode;
        SmartLocationLoader action = new SmartLocationLoader(this, currentMode);
        Intrinsics.checkNotNullParameter(action, "action");
        CoroutineErrorHandler handler = new CoroutineErrorHandler(CoroutineExceptionHandler.Key);
        ServerListLoader loader = new ServerListLoader(action);
        BuildersKt.launch(GlobalScope.INSTANCE, handler, CoroutineStart.DEFAULT, (scope, continuation) -> loader.load(continuation));

    }

    /**
     * The parent starts hidden, and only AdLoadCallback makes it visible once a native ad loads
     * while resumed. The ad_container child must be an AdFrameLayout, or the cast throws
     * ClassCastException.
     */
    public final void showAdInto(@NotNull View adParentView, @NotNull String adPosition) {
        Intrinsics.checkNotNullParameter(adParentView, "adParentView");
        Intrinsics.checkNotNullParameter(adPosition, "adPosition");
        View findViewById = adParentView.findViewById(R.id.ad_container);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(id)");

        AdFrameLayout adFrameLayout = (AdFrameLayout) findViewById;
        adParentView.setVisibility(View.GONE);
        AdCache.instance.loadAd(APP.getAppContext(), adPosition, new AdLoadCallback(this, adParentView, adFrameLayout, adPosition), null,
                false, false);
    }

    /**
     * Runs action with the view on the main thread and waits for it; nothing runs once the view
     * is detached.
     */
    public final Object withView(@NotNull Function1<? super ServerView, ?> action) {
        return runOnUiThreadAndWait(view -> action.invoke((ServerView) view));
    }
}
