/*
 * Holds one installed application's package name, label, icon and a mutable selection flag. The
 * constructor rejects null for the three object fields through Kotlin's parameter checks.
 * Equality, hashing and toString cover all four fields, including selected.
 */
package app.model;

import android.graphics.drawable.Drawable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

/**
 * 应用信息实体类
 */
public final class AppInfo {

    @NotNull
    public final String packageName;

    @NotNull
    public final String appName;

    @NotNull
    public final Drawable iconDrawable;

    public boolean selected;

    public AppInfo(@NotNull String packageName, @NotNull String appName, @NotNull Drawable iconDrawable, boolean selected) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(appName, "appName");
        Intrinsics.checkNotNullParameter(iconDrawable, "iconDrawable");
        this.packageName = packageName;
        this.appName = appName;
        this.iconDrawable = iconDrawable;
        this.selected = selected;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AppInfo)) {
            return false;
        }
        AppInfo appInfo = (AppInfo) obj;
        // Equality includes selected, so toggling the flag makes two otherwise identical entries
        // unequal.
        return Intrinsics.areEqual(this.packageName, appInfo.packageName) && Intrinsics.areEqual(this.appName, appInfo.appName) && Intrinsics.areEqual(this.iconDrawable, appInfo.iconDrawable) && this.selected == appInfo.selected;
    }

    @Override
    public int hashCode() {
        // Hash combines the fields with factor 31. With field hashes a, b, c it is ((a·31 + b)·31
        // + c)·31 + 1 when selected, or + 0 when not. Because selected is part of the hash, an
        // entry stored in a hash-based collection is no longer found there after its flag changes.
        return (((((this.packageName.hashCode() * 31) + this.appName.hashCode()) * 31) + this.iconDrawable.hashCode()) * 31) + (this.selected ? 1 : 0);
    }

    @Override
    @NotNull
    public String toString() {
        return "AppInfo(packageName=" + this.packageName + ", appName=" + this.appName + ", iconDrawable=" + this.iconDrawable + ", isSelected=" + this.selected + ")";
    }
}
