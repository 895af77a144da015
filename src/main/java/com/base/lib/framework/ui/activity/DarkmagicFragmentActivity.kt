/*
 * Relays the activity lifecycle to an ActivityDelegate that is built on first use, and in onCreate
 * sets the content view from getLayoutId once the delegate has heard onCreate.
 */
package com.base.lib.framework.ui.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.ui.activity.ActivityDelegate

/**
 * Base FragmentActivity that forwards lifecycle events to an [ActivityDelegate]
 */
abstract class DarkmagicFragmentActivity : FragmentActivity() {

    @JvmField
    var delegate: ActivityDelegate? = null

    /**
     * Lazily creates the ActivityDelegate
     */
    val activityDelegate: ActivityDelegate
        get() {
            // The delegate is created once on first read and then reused; assigning null to
            // delegate makes the next read build a fresh one.
            if (delegate == null)
                delegate = ActivityDelegate.create(this)
            return delegate!!
        }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityDelegate.onCreate()
        setContentView(getLayoutId())
    }

    public override fun onDestroy() {
        // Here the delegate is told before super.onDestroy runs, the reverse of the order used in
        // the other callbacks.
        activityDelegate.onDestroy()
        super.onDestroy()
    }

    public override fun onPause() {
        super.onPause()
        activityDelegate.onPause()
    }

    public override fun onResume() {
        super.onResume()
        activityDelegate.onResume()
    }

    public override fun onStart() {
        super.onStart()
        activityDelegate.onStart()
    }

    public override fun onStop() {
        super.onStop()
        activityDelegate.onStop()
    }

    /**
     * Layout resource id passed to setContentView
     */
    abstract fun getLayoutId(): Int
}
