/*
 * Gives an activity the framework's shared behaviour: an optional status bar colour when it is
 * created, and handling of three framework broadcasts received through BroadcastRegistry. Both
 * exit events call onExit, which finishes the activity, and a language change recreates it.
 * Subclasses change the status bar by overriding isCustomStatusBar, getStatusBarColor and
 * isDarkTheme. onCreate registers the handlers and onDestroy removes them, so the two calls must
 * be made as a pair.
 */
package com.base.lib.framework.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import app.broadcast.BroadcastRegistry
import app.ui.activity.ActivityDelegate
import vpn.fastvpn.freevpn.R

open class ActivityDelegateImpl(private val activity: Activity) : ActivityDelegate(activity) {

    override fun onCreate() {
        // With the defaults, the colour comes from the colorPrimaryDark resource and isDark is
        // false.
        if (isCustomStatusBar()) {
            val color = getStatusBarColor()
            val isDark = isDarkTheme()
            setStatusBarColor(color, isDark)
        }
        BroadcastRegistry.register("com.base.framework.message.event_activity_exit", this::onReceive)
        BroadcastRegistry.register("com.base.framework.message.event_exit", this::onReceive)
        BroadcastRegistry.register("com.base.framework.message.event_language_changed", this::onReceive)
    }

    override fun onDestroy() {
        BroadcastRegistry.unregister("com.base.framework.message.event_activity_exit", this::onReceive)
        BroadcastRegistry.unregister("com.base.framework.message.event_exit", this::onReceive)
        BroadcastRegistry.unregister("com.base.framework.message.event_language_changed", this::onReceive)
    }

    override fun onPause() {

    }

    override fun onResume() {
    }

    override fun onStart() {
    }

    override fun onStop() {
    }

    private fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        // Any other action is ignored. Both exit actions go through onExit, so one override covers
        // both.
        when (action) {
            "com.base.framework.message.event_activity_exit" -> onExit()
            "com.base.framework.message.event_exit" -> onExit()
            "com.base.framework.message.event_language_changed" -> activity.recreate()
        }
    }

    open fun onExit() {
        activity.finish()
    }

    open fun isDarkTheme(): Boolean {
        return false
    }

    open fun isCustomStatusBar(): Boolean {
        return true
    }

    open fun getStatusBarColor(): Int {
        return ContextCompat.getColor(activity, R.color.colorPrimaryDark)
    }
}
