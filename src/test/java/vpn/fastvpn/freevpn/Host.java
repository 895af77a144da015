package vpn.fastvpn.freevpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import backend.BackendServer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowUsageStatsManager;

/** The host's part that Android (or the device) would do, shared by the start and the tests. */
public final class Host {
    private Host() {}

    /**
     * Starts the replacement backend on 127.0.0.1 and points the app's domain settings
     * (main_config: last_available_domain, and the domain list multi_domains, stored as the app
     * stores it: reversed JSON {"ip":[...]} in Base64) at it.
     */
    public static BackendServer startBackend(Context context) throws Exception {
        services.clear();
        servedBindings.clear();
        BackendServer backend = BackendServer.start();
        String list = new StringBuilder("{\"ip\":[\"" + backend.domain() + "\"]}").reverse().toString();
        // Also into the store objects the app's MainConfig/AppSettings singletons hold: those outlive
        // a test in this JVM (Robolectric keeps the app's statics), with an earlier test's prefs.
        for (android.content.SharedPreferences prefs : new android.content.SharedPreferences[] {
                context.getSharedPreferences("main_config", Context.MODE_PRIVATE),
                app.config2.MainConfig.getInstance().prefs, app.feedback.AppSettings.getInstance().prefs}) {
            prefs.edit()
                    .putString("last_available_domain", backend.domain())
                    .putString("multi_domains", Base64.getEncoder().encodeToString(list.getBytes(StandardCharsets.UTF_8)))
                    .commit();
        }
        // a later test in this JVM finds ServerConfig already loaded with an earlier test's domain
        app.config.ServerConfig.domain = backend.domain();
        return backend;
    }

    /** Intents whose binding the host serves: Robolectric also lists a bind as a started service. */
    private static final java.util.Set<Intent.FilterComparison> servedBindings = new java.util.HashSet<>();

    /** The app's services that the host has created, by class. */
    public static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

    /** The service instance the host runs for cls, created on first use. */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T service(Class<T> cls) {
        return (T) controller(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).get();
    }

    private static ServiceController<? extends Service> controller(Class<? extends Service> cls, Intent intent) {
        return services.computeIfAbsent(cls, c -> Robolectric.buildService(cls, intent).create());
    }

    /**
     * Makes a bindService with this action reach the service's own onBind binder, as Android would
     * (Robolectric otherwise connects with no binder).
     */
    public static void serveBinding(Class<? extends Service> cls, String action) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, cls).setAction(action);
        ServiceController<? extends Service> c = controller(cls, intent);
        servedBindings.add(new Intent.FilterComparison(intent));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(app, cls), c.get().onBind(intent));
    }

    /** The user allows the app's VPN (Android's consent dialog): VpnService.prepare answers null. */
    public static void grantVpnPermission() {
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null);
    }

    /** Delivers the startService calls the app made to the services (onStartCommand). */
    @SuppressWarnings("unchecked")
    public static void deliverStartedServices() {
        ShadowApplication shadow = shadowOf(RuntimeEnvironment.getApplication());
        Intent started;
        while ((started = shadow.getNextStartedService()) != null) {
            if (servedBindings.contains(new Intent.FilterComparison(started))) continue;
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
                controller(cls, started).withIntent(started).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Installs an app with a launcher activity, a label and an icon on the device. Works before the
     * app's process starts (a test with @LazyApplication(ON), before getApplication()) too.
     */
    public static void installApp(String packageName, String label) {
        android.content.pm.PackageManager pm = ((Context) android.app.ActivityThread.currentActivityThread().getSystemContext()).getPackageManager();
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(pm).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        shadowOf(pm).addActivityIfNotPresent(main);
        android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, launcher);
        shadowOf(pm).setApplicationIcon(packageName, new android.graphics.drawable.ColorDrawable(0xFF888888));
    }

    /** The user allows this app usage access in the system settings. */
    public static void grantUsageAccess() {
        Application app = RuntimeEnvironment.getApplication();
        android.app.AppOpsManager ops = (android.app.AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(android.app.AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid,
                app.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
    }

    /** The user brings packageName to the foreground: the usage record the system keeps for it now. */
    public static void bringToForeground(String packageName) {
        android.app.usage.UsageStatsManager usm = (android.app.usage.UsageStatsManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        shadowOf(usm).addUsageStats(android.app.usage.UsageStatsManager.INTERVAL_DAILY,
                org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(now - 1000).setLastTimeStamp(now).setLastTimeUsed(now).build());
    }

    /**
     * The system's usage stats as Robolectric keeps them, counting the queries apps make; a test
     * that runs with {@code @Config(shadows = Host.UsageStats.class)} can wait for an app's look at
     * the foreground (awaitForegroundSeen).
     */
    @Implements(android.app.usage.UsageStatsManager.class)
    public static class UsageStats extends ShadowUsageStatsManager {
        static final AtomicInteger queries = new AtomicInteger();

        @Implementation
        @Override
        protected List<android.app.usage.UsageStats> queryUsageStats(int intervalType, long beginTime, long endTime) {
            queries.incrementAndGet();
            return super.queryUsageStats(intervalType, beginTime, endTime);
        }
    }

    /**
     * Runs the host until an app (the lock service's monitor) has queried the foreground twice
     * since now: the first of those queries saw the foreground as it is now, and the app acted on
     * it before the second.
     */
    public static void awaitForegroundSeen() {
        int from = UsageStats.queries.get();
        for (int i = 0; i < 200 && UsageStats.queries.get() < from + 2; i++) idle(100);
        if (UsageStats.queries.get() < from + 2) throw new AssertionError("no app looked at the foreground");
    }

    /** Lets the main looper and the app's background threads run for about ms milliseconds. */
    public static void idle(long ms) {
        long until = System.nanoTime() + ms * 1_000_000L;
        do {
            deliverStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.nanoTime() < until);
    }
}
