/*
 * Starts the first stage of proxy checking by turning server options into ping targets and handing
 * them to the shared PingRunner, whose results go through a PingResultSorter built with the
 * caller's action. The chosen proxy mode is saved before pinging, and the target count is
 * published under "exists" in the proxy cache code map. Log writes through the single INSTANCE are
 * serialized.
 */
package app.proxy.check;

import app.account.net.ProxyCache;
import app.version.BaseConfig;
import app.config2.MainConfig;
import app.config2.ProfileConfig;
import app.config3.ProxyEnvironment;
import app.config3.ServerProfile;
import app.proxy.ping.runner.PingRunner;
import app.service.StartupChecker;
import com.torbelia.proxy.fast.connect.api.entity.ConnectInfo;
import com.proxy.core.utils.UtilsKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import unnamed.ActionDispatcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import java.util.Objects;

public final class PingManager extends PingBase {
    @NotNull
    public static final PingManager INSTANCE = new PingManager();

    public final boolean isTestEnabled() {
        return ProxyEnvironment.testEnabled.get();
    }

    /**
     * Synchronized so that concurrent callers append to the second-stage log file one at a time.
     */
    public final synchronized void logPing(@NotNull String str) {
        Objects.requireNonNull(str, "log");
        UtilsKt.writeLog(str, StartupChecker.secondStageLogFile);
    }

    public final void startPing(@NotNull List<ConnectInfo.OptionInfo> list, @NotNull Function2<? super Pair<ConnectInfo.OptionInfo, ServerProfile>, ? super Integer, Unit> action) {
        Objects.requireNonNull(list, "ips");
        Objects.requireNonNull(action, "action");
        ProfileConfig instance = ProfileConfig.getInstance();
        String proxyMode = instance.getProxyMode();
        Objects.requireNonNull(proxyMode, "mode");
        instance.putString("used_proxy_mode", proxyMode);
        // cancel and stage1Handler both wrap the same action and are passed to PingResultSorter as
        // its cancel and callback paths.
        ActionDispatcher cancel = new ActionDispatcher(43, action);
        Stage1Handler stage1Handler = new Stage1Handler(action);
        Objects.requireNonNull(list, "options");
        Objects.requireNonNull(cancel, "doCancel");
        Objects.requireNonNull(stage1Handler, "doCallback");
        ArrayList icmpList = new ArrayList();
        for (ConnectInfo.OptionInfo optionInfo : list) {
            // options without an address are skipped
            if (optionInfo.getIp().length() != 0) {
                // Mask 12 starts each entity as not accessible with the unmeasured delay of 99999.
                icmpList.add(new PingEntity(optionInfo, optionInfo.getIp(), false, 0, 12));
            }
        }
        ProxyCache.INSTANCE.getCodeMap().put("exists", icmpList.size());
        PingRunner instance2 = PingRunner.INSTANCE;
        BaseConfig config = MainConfig.getInstance();
        int intValue = 1;
        try {
            // Reads the per-round delay from the "icmp" key of a JSON setting; the default
            // {"icmp":1, ...} yields 1.
            String delayConfig = config.getString("test_delay_time", "{\"icmp\":1, \"auth\":4, \"check\":5}");
            Objects.requireNonNull(delayConfig);
            intValue = new JSONObject(delayConfig).getInt("icmp");
        } catch (Exception e) {
            // a missing or malformed setting keeps the default of 1
        }
        // Mask 8 keeps rounds at 1 and the delay at intValue while forcing the callback to null.
        PingRunner.runPing(instance2, icmpList, 1, intValue, null, new PingResultSorter(this, cancel, stage1Handler), 8);
    }
}
