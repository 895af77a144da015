package app.lock.icon;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Keeps the PackageManager that the lock screens load app icons from.
 */
public class IconCache {
    public static PackageManager packageManager;

    public IconCache(Context context) {
        packageManager = context.getApplicationContext().getPackageManager();
    }
}
