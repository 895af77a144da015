/*
 * Base for per-activity helpers that receive the activity's lifecycle calls, plus a static
 * registry of which delegate class to build. A one-time class and a base class are kept in static
 * fields shared by every activity. create hands off to the Companion factory, which reads both
 * fields, prefers the one-time class and clears it afterwards. setStatusBarColor tints the status
 * bar of the wrapped activity.
 */
package app.ui.activity;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.base.lib.framework.ui.activity.ActivityDelegateImpl;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class ActivityDelegate {

    /**
     * Set once in the constructor; every status bar change acts on this activity's window.
     */
    private final Activity activity;
    private static Class<? extends ActivityDelegateImpl> oneTimeDelegateClass;
    private static Class<? extends ActivityDelegateImpl> baseDelegateClass;

    public abstract void onCreate();

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    @NotNull
    public static final ActivityDelegateFactory Companion = new ActivityDelegateFactory((DefaultConstructorMarker) null);

    public final void setStatusBarColor(int color, boolean lightStatusBar) {
        Activity activity = this.activity;
        // From API 23 the window paints the bar itself; below that, a plain colored view stands in
        // for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            Intrinsics.checkNotNullExpressionValue(window, "window");
            View decorView = window.getDecorView();
            Intrinsics.checkNotNullExpressionValue(decorView, "window.decorView");
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(color);
            // The light-bar case adds one more system UI flag to layout-fullscreen; otherwise the
            // layout is made fullscreen and stable.
            if (lightStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(8192 | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        } else {
            // Older systems: put a colored view of status bar height above the content
            View statusBarView = new View(activity);
            statusBarView.setBackgroundColor(color);
            int identifier = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // A missing dimension resource gives identifier 0, so the colored view gets height 0
            // and shows nothing.
            int height = identifier > 0 ? activity.getResources().getDimensionPixelSize(identifier) : 0;
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, height);
            View systemContent = activity.findViewById(android.R.id.content);
            ViewGroup contentGroup = (ViewGroup) systemContent;
            // With an empty content group nothing is inserted. Otherwise the first child is told
            // to fit system windows and the colored view is placed at index 0, above it.
            if (contentGroup.getChildCount() > 0) {
                View firstChild = contentGroup.getChildAt(0);
                Intrinsics.checkNotNullExpressionValue(firstChild, "systemContent.getChildAt(0)");
                firstChild.setFitsSystemWindows(true);
                contentGroup.addView(statusBarView, 0, layoutParams);
            }
        }

    }

    public ActivityDelegate(@NotNull Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
    }

    public static final Class getOneTimeDelegateClass() {
        return oneTimeDelegateClass;
    }

    public static final Class getBaseDelegateClass() {
        return baseDelegateClass;
    }

    /**
     * Stays in effect for every later create call until it is set again.
     */
    public final static void setBaseDelegateClass(Class baseDelegateClass) {
        ActivityDelegate.baseDelegateClass = baseDelegateClass;
    }

    /**
     * The delegate for this activity, built by the Companion factory from the registered class.
     */
    @NotNull
    public static ActivityDelegate create(@NotNull Activity activity) {
        return Companion.createDelegate(activity);
    }

    public final static void resetOneTimeDelegateClass(Class delegateClass) {
        // Called after each factory build, so a one-time class serves at most one activity.
        oneTimeDelegateClass = (Class<? extends ActivityDelegateImpl>) null;
    }
}
