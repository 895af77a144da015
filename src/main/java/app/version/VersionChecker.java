/*
 * Compares a given version code with the one stored in the app config, updates the stored versions
 * and posts one result to the main thread. A first install records old version 0 and posts
 * ActionRunnable 0. A code no newer than the stored one changes nothing and posts ActionRunnable
 * 1. A newer code moves the stored code to old_version, saves the new one and posts
 * StateChangeRunnable.
 */
package app.version;

import android.os.Handler;
import android.os.Looper;

import unnamed.ActionRunnable;
import unnamed.StateChangeRunnable;
import kotlin.jvm.internal.Intrinsics;

public final class VersionChecker implements Runnable {
    public final int version;
    public final VersionListener listener;

    public VersionChecker(int version, VersionListener listener) {
        this.version = version;
        this.listener = listener;
    }

    @Override
    public final void run() {
        Intrinsics.checkNotNullExpressionValue(Thread.currentThread(), "Thread.currentThread()");
        BaseConfig config = new AppConfig(null);
        int version = this.version;
        VersionListener listener = this.listener;
        Intrinsics.checkNotNullParameter(listener, "listener");
        // With no stored flag the default true applies, so a missing key counts as a new install.
        if (config.getBoolean("is_new_install", true)) {
            config.putBoolean2("is_new_install", false);
            config.putInt2("old_version", 0);
            config.putInt2("curr_version", version);
            new Handler(Looper.getMainLooper()).post(new ActionRunnable(0, listener));
        } else if (version <= BaseConfig.getIntWithDefault(config, "curr_version", 0, 2, null)) {
            new Handler(Looper.getMainLooper()).post(new ActionRunnable(1, listener));
        } else {
            // The stored code is read before curr_version is overwritten, so old_version gets the
            // previous value.
            config.putInt2("old_version", BaseConfig.getIntWithDefault(config, "curr_version", 0, 2, null));
            config.putInt2("curr_version", version);
            new Handler(Looper.getMainLooper()).post(new StateChangeRunnable(0, version, config, listener));
        }
    }
}
