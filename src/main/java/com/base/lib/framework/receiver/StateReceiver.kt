/*
 * Turns a fixed set of system broadcasts into one framework event sent through BroadcastRegistry.
 * The set covers boot, media mount, battery and power, user present, answer, Bluetooth, Wi-Fi and
 * connectivity changes. Every matching action sends the same event, so listeners learn that some
 * system state changed but not which one.
 */
package com.base.lib.framework.receiver

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import app.broadcast.BroadcastRegistry

class StateReceiver : BroadcastReceiver() {
    companion object {
        @JvmField
        val SYSTEM_ACTIONS = ArrayList<String>()

        /**
         * The list is filled once, when the companion is initialized. It is public and mutable, so
         * anything added to it later also triggers the event.
         */
        init {
            SYSTEM_ACTIONS.add(Intent.ACTION_BOOT_COMPLETED)
            SYSTEM_ACTIONS.add(Intent.ACTION_MEDIA_MOUNTED)
            SYSTEM_ACTIONS.add(Intent.ACTION_BATTERY_CHANGED)
            SYSTEM_ACTIONS.add(Intent.ACTION_POWER_CONNECTED)
            SYSTEM_ACTIONS.add(Intent.ACTION_POWER_DISCONNECTED)
            SYSTEM_ACTIONS.add(Intent.ACTION_USER_PRESENT)
            SYSTEM_ACTIONS.add(Intent.ACTION_ANSWER)
            SYSTEM_ACTIONS.add(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
            SYSTEM_ACTIONS.add(BluetoothAdapter.ACTION_STATE_CHANGED)
            SYSTEM_ACTIONS.add(WifiManager.WIFI_STATE_CHANGED_ACTION)
            SYSTEM_ACTIONS.add(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            SYSTEM_ACTIONS.add(ConnectivityManager.CONNECTIVITY_ACTION)
            SYSTEM_ACTIONS.add("android.intent.action.ANY_DATA_STATE")
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }
        val action = intent.action
        // A null action matches nothing in the list, so it sends no event.
        if (SYSTEM_ACTIONS.contains(action)) {
            BroadcastRegistry.sendAction("com.base.framework.message.event_system_state_changed")
        }
    }
}
