/*
 * Chooses how a list of ping targets is measured. It uses batch pinging through BatchPingRunner,
 * or TCP pinging through AsyncPingRunner with shared counters and a ResultReporter. The method is
 * read once from the "test_method" setting when the class loads, so later changes to that setting
 * do not switch it within the same process. getMethod reports the chosen method as "icmp" or
 * "tcpping".
 */
package app.proxy.ping.runner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

import app.config2.MainConfig;
import java.util.Objects;

import kotlin.jvm.functions.Function1;

public final class PingRunner {
    @NotNull
    public static final PingRunner INSTANCE = new PingRunner();
    public static final boolean useIcmp;
    public static long lastStartTime;

    static {
        useIcmp = MainConfig.getInstance().getBoolean("test_method", true);
    }

    public static void runPing(PingRunner pingRunner, List list, int rounds, int delayTime, Function1 callback, Function1 action, int mask) {
        // bits of mask select the defaults for rounds (2), delayTime (4) and callback (8)
        if ((mask & 2) != 0) {
            rounds = 1;
        }
        int resolvedDelay = (mask & 4) != 0 ? 1 : delayTime;
        if ((mask & 8) != 0) {
            callback = null;
        }

        Objects.requireNonNull(list, "waitList");
        Objects.requireNonNull(action, "action");
        // lastStartTime records when the latest run began and is overwritten on each call.
        lastStartTime = System.currentTimeMillis();
        if (useIcmp) {
            new BatchPingRunner(rounds, resolvedDelay, callback, list, action).launch();
        } else {
            System.currentTimeMillis();
            ArrayList pinglist = new ArrayList();
            int size = list.size();
            AtomicInteger successFlag = new AtomicInteger(0);
            AtomicInteger successCount = new AtomicInteger(0);
            PingCompletion completion = new PingCompletion();
            // Both counters start at zero and, together with the list size, go to the
            // ResultReporter that the async runner reports through.
            ResultReporter resultReporter = new ResultReporter(callback, successFlag, size, successCount);
            new AsyncPingRunner(list, pinglist, rounds, resolvedDelay, resultReporter, completion, action).launch();
        }
    }

    @NotNull
    public final String getMethod() {
        return useIcmp ? "icmp" : "tcpping";
    }
}
