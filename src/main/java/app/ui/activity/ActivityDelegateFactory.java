/*
 * Builds the delegate for an activity by reflection from the class registered on ActivityDelegate,
 * and falls back to ActivityDelegateImpl.
 */
package app.ui.activity;

import android.app.Activity;

import com.base.lib.framework.ui.activity.ActivityDelegateImpl;

import java.lang.reflect.Constructor;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityDelegateFactory {

    @NotNull
    public final ActivityDelegate createDelegate(@NotNull Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        ActivityDelegate delegate = null;
        // The one-time delegate class wins over the base delegate class
        Class delegateClass = ActivityDelegate.getOneTimeDelegateClass();
        // The one-time class is used if set, else the base class. With neither, delegate stays
        // null and the default is built below.
        if (delegateClass != null || (delegateClass = ActivityDelegate.getBaseDelegateClass()) != null) {
            try {
                Class[] parameterTypes = new Class[1];
                parameterTypes[0] = Activity.class;
                // Needs a public constructor taking exactly one Activity. A missing constructor, a
                // throwing constructor, or a result that is not an ActivityDelegate all land in
                // the catch.
                Constructor constructor = delegateClass.getConstructor(Arrays.copyOf(parameterTypes, parameterTypes.length));
                Object[] args = new Object[]{activity};
                delegate = (ActivityDelegate) constructor.newInstance(Arrays.copyOf(args, args.length));
            } catch (Exception e) {
                delegate = new ActivityDelegateImpl(activity);
            } finally {
                // Runs on success and failure alike, so the one-time class is never used twice.
                ActivityDelegate.resetOneTimeDelegateClass(null);
            }
        }

        return delegate == null ? new ActivityDelegateImpl(activity) : delegate;
    }

    public ActivityDelegateFactory(DefaultConstructorMarker $constructor_marker) {
    }
}
