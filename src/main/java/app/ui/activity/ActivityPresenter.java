/*
 * Base presenter for activity screens: passes the view callback to BasePresenter and gives empty
 * lifecycle hooks that subclasses override as needed.
 */
package app.ui.activity;

import android.os.Bundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.ui.BasePresenter;

import kotlin.jvm.internal.Intrinsics;

public abstract class ActivityPresenter<ViewCallback extends ActivityView> extends BasePresenter {


    public ActivityPresenter(@NotNull ViewCallback viewCallback) {
        super(viewCallback);
    }

    public void onRestoreState(@Nullable final Bundle savedState) {

    }

    public void onPauseView() {

    }

    /**
     * Final and empty apart from the null checks, so subclasses cannot react to permission results
     * here.
     */
    public final void onRequestPermissionsResult(@NotNull final String[] permissions,
                                                 @NotNull final int[] grantResults) {

        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
    }

    public void onResumeView() {

    }

    public void onCleanup() {

    }
}
