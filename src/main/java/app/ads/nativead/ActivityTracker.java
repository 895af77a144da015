/*
 * Tracks the most recently resumed activity and the one that currently has focus, and passes
 * lifecycle events on to registered listeners. The constructor seeds both references from the
 * given context when that context is an activity, then registers with the application so the
 * framework delivers later events. Resume sets both references and pause clears only the focused
 * one. Each dispatch loop iterates over a fresh copy of the synchronized listener list, so
 * listeners may add or remove entries while a callback is running.
 */
package app.ads.nativead;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.ads.nativead.util.ActivityListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Weakly held so a destroyed activity can still be collected; get() then yields null, which is
     * also the value before any resume or activity context.
     */
    public WeakReference<Activity> currentActivity = new WeakReference<>(null);
    /**
     * Synchronized for single calls only, so each callback iterates over a copy instead of holding
     * the list's lock.
     */
    public final List<ActivityListener> callbacks = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set on resume and cleared on pause, so it is non-null only while an activity is between
     * those two events.
     */
    public WeakReference<Activity> focusedActivity = new WeakReference<>(null);

    /**
     * The application context must be an Application, otherwise the cast throws
     * ClassCastException; a non-activity context leaves both references empty until the first
     * resume.
     */
    public ActivityTracker(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            this.currentActivity = new WeakReference<>(activity);
            if (activity.hasWindowFocus()) {
                this.focusedActivity = this.currentActivity;
            }
        }
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    /**
     * Returns null before any activity has resumed or after the last one was collected.
     */
    public Activity getCurrentActivity() {
        return this.currentActivity.get();
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Copying first avoids ConcurrentModificationException when a listener changes the list
        // during dispatch.
        for (ActivityListener activityListener : new ArrayList<>(this.callbacks)) {
            activityListener.onActivityCreated(activity, bundle);
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityDestroyed(Activity activity) {
        for (ActivityListener activityListener : new ArrayList<>(this.callbacks)) {
            activityListener.onActivityDestroyed(activity);
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityPaused(Activity activity) {
        // Only focus is dropped here; the current activity survives a pause, so getCurrentActivity
        // still returns the paused activity until another resumes.
        this.focusedActivity = new WeakReference<>(null);
        for (ActivityListener activityListener : new ArrayList<>(this.callbacks)) {
            Objects.requireNonNull(activityListener);
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityResumed(Activity activity) {
        // Both fields end up holding the same WeakReference instance.
        this.focusedActivity = this.currentActivity = new WeakReference<>(activity);
        for (ActivityListener activityListener : new ArrayList<>(this.callbacks)) {
            activityListener.onActivityResumed(activity);
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        for (ActivityListener activityListener : new ArrayList<>(this.callbacks)) {
            Objects.requireNonNull(activityListener);
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStarted(Activity activity) {
        for (ActivityListener activityListener : new ArrayList<>(this.callbacks)) {
            activityListener.onActivityStarted(activity);
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStopped(Activity activity) {
        for (ActivityListener activityListener : new ArrayList<>(this.callbacks)) {
            Objects.requireNonNull(activityListener);
        }
    }
}
