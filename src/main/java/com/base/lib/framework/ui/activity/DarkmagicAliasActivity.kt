/*
 * Extends AliasActivity with the framework's broadcast handling. While the activity is alive, the
 * two exit actions finish it and the language-change action recreates it. The handlers are
 * registered with BroadcastRegistry in onCreate and removed in onDestroy.
 */
package com.base.lib.framework.ui.activity

import android.app.AliasActivity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.broadcast.BroadcastRegistry

open class DarkmagicAliasActivity : AliasActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BroadcastRegistry.register("com.base.framework.message.event_activity_exit", this::handleIntent)
        BroadcastRegistry.register("com.base.framework.message.event_exit", this::handleIntent)
        BroadcastRegistry.register("com.base.framework.message.event_language_changed", this::handleIntent)
    }

    override fun onDestroy() {
        super.onDestroy()
        BroadcastRegistry.unregister("com.base.framework.message.event_activity_exit", this::handleIntent)
        BroadcastRegistry.unregister("com.base.framework.message.event_exit", this::handleIntent)
        BroadcastRegistry.unregister("com.base.framework.message.event_language_changed", this::handleIntent)
    }

    /**
     * Takes a context that it does not use, so that it has the handler shape that register and
     * unregister accept.
     */
    private fun handleIntent(context: Context, intent: Intent) {
        val action = intent.action
        // Other actions fall through and do nothing; the two exit actions have the same effect.
        when (action) {
            "com.base.framework.message.event_activity_exit" -> finish()
            "com.base.framework.message.event_exit" -> finish()
            "com.base.framework.message.event_language_changed" -> recreate()
        }
    }
}
