/*
 * Bundles a set of ping options, the list where delay results collect and a four-argument result
 * callback. The callback receives this task, an option paired with its server profile, an integer
 * and the delay list. The proxy mode is resolved once when the task is built, and running starts
 * as false.
 */
package app.proxy.check;

import com.torbelia.proxy.fast.bridge.DataDelayBean;
import com.torbelia.proxy.fast.connect.api.entity.ConnectInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

import app.config2.ProfileConfig;
import app.config3.ServerProfile;
import app.service.StartupChecker;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import java.util.Objects;

public final class PingTask {
    public final Function4<PingTask, Pair<ConnectInfo.OptionInfo, ServerProfile>, Integer, List<DataDelayBean>, Unit> result;
    public final List<ConnectInfo.OptionInfo> icmpList;
    public final ArrayList<DataDelayBean> dataDelay;
    public String mode;
    public StartupChecker settings;
    public AtomicBoolean running;

    public PingTask(@NotNull List<ConnectInfo.OptionInfo> icmpList, @NotNull ArrayList<DataDelayBean> dataDelay, @NotNull Function4<? super PingTask, ? super Pair<ConnectInfo.OptionInfo, ServerProfile>, ? super Integer, ? super List<DataDelayBean>, Unit> result) {
        Objects.requireNonNull(icmpList, "icmpList");
        Objects.requireNonNull(dataDelay, "dataDelay");
        Objects.requireNonNull(result, "result");
        this.icmpList = icmpList;
        this.dataDelay = dataDelay;
        this.result = (Function4<PingTask, Pair<ConnectInfo.OptionInfo, ServerProfile>, Integer, List<DataDelayBean>, Unit>) result;
        this.mode = ProfileConfig.getInstance().getProxyMode();
        this.running = new AtomicBoolean(false);
        // In auto mode the profile's "auto_proxy" value replaces the mode, so mode names the
        // concrete mode chosen. If that key is unset, mode becomes an empty string.
        if (Objects.equals(this.mode, "mode_auto")) {
            String autoProxy = ProfileConfig.getInstance().getString("auto_proxy", "");
            Objects.requireNonNull(autoProxy);
            this.mode = autoProxy;
        }
    }
}
