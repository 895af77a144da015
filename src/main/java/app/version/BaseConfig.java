/*
 * Wraps one SharedPreferences file, opened in the constructor by name in private mode, with typed
 * getters and setters. Getters return the stored value or the given default. Setters commit with
 * apply, so the in-memory value changes at once and the disk write happens later. The static
 * WithDefault helpers take a bit mask whose bit 2 replaces the caller's default with 0 or null;
 * their last argument is never read. putBoolean, putInt, putLong and putString forward to the
 * matching put2 method.
 */
package app.version;

import android.content.Context;
import android.content.SharedPreferences;

import com.base.lib.framework.BaseApplication;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseConfig {
    public final SharedPreferences prefs;

    public BaseConfig(@NotNull String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        // The application object must already be set up: a null context from getAppContext fails
        // the check that follows.
        Context context = BaseApplication.getAppContext();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(name, "name");

        // The application context is used when there is one, so the preferences object holds no
        // shorter-lived context.
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            context = applicationContext;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "ctx.getSharedPreferences\u2026me, Context.MODE_PRIVATE)");
        this.prefs = sharedPreferences;
    }

    public static int getIntWithDefault(BaseConfig config, String key, int defValue, int mask, Object marker) {
        // For example, mask 2 with default 7 reads the key with default 0.
        if ((mask & 2) != 0) {
            defValue = 0;
        }
        return config.getInt(key, defValue);
    }

    public static long getLongWithDefault(BaseConfig config, String key, long defValue, int mask, Object marker) {

        if ((mask & 2) != 0) {
            defValue = 0;
        }
        return config.getLong(key, defValue);
    }

    // Mask bit 2 replaces the passed default with null.
    public static String getStringWithDefault(BaseConfig config, String key, String defValue, int mask, Object marker) {
        if ((mask & 2) != 0) {
            defValue = null;
        }
        return config.getString(key, defValue);
    }

    public boolean getBoolean(@NotNull String key, boolean defValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        // As with any SharedPreferences getter, a key holding a value of another type throws
        // ClassCastException.
        return this.prefs.getBoolean(key, defValue);
    }

    public int getInt(@NotNull String key, int defValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this.prefs.getInt(key, defValue);
    }

    public long getLong(@NotNull String key, long defValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this.prefs.getLong(key, defValue);
    }

    @Nullable
    public String getString(@NotNull String key, @Nullable String defValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this.prefs.getString(key, defValue);
    }

    public void putBoolean2(@NotNull String key, boolean value) {
        Intrinsics.checkNotNullParameter(key, "key");
        // apply returns at once; a later get on this instance already sees the new value.
        this.prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt2(@NotNull String key, int value) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.prefs.edit().putInt(key, value).apply();
    }

    public void putLong2(@NotNull String key, long value) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.prefs.edit().putLong(key, value).apply();
    }

    public void putString2(@NotNull String key, @Nullable String value) {
        Intrinsics.checkNotNullParameter(key, "key");
        // For SharedPreferences, a null value removes the key, so a later getString returns the
        // default.
        this.prefs.edit().putString(key, value).apply();
    }

    public void putBoolean(@NotNull String key, boolean value) {
        // Forwards unchanged; the put and put2 forms write the same way.
        putBoolean2(key, value);
    }

    public void putInt(@NotNull String key, int value) {
        putInt2(key, value);
    }

    public void putLong(@NotNull String key, long value) {
        putLong2(key, value);
    }

    public void putString(@NotNull String key, @Nullable String value) {
        putString2(key, value);
    }
}
