package vpn.fastvpn.freevpn;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import backend.BackendServer;
import java.time.Duration;

/** The host's part that Android (or the device) would do, shared by the start and the tests. */
public final class Host {
    private Host() {}

    /**
     * Starts the replacement backend on 127.0.0.1 and points the app's domain setting
     * (main_config/last_available_domain) at it.
     */
    public static BackendServer startBackend(Context context) throws Exception {
        BackendServer backend = BackendServer.start();
        context.getSharedPreferences("main_config", Context.MODE_PRIVATE).edit()
                .putString("last_available_domain", backend.domain()).commit();
        return backend;
    }

    /** Lets the main looper and the app's background threads run for about ms milliseconds. */
    public static void idle(long ms) {
        long until = System.nanoTime() + ms * 1_000_000L;
        do {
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
