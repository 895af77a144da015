/*
 * Saves the broadcast's referrer extra as the app's sessionTag, or null when the intent or the
 * extra is missing.
 */
package com.torbelia.proxy.fast.ad

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.torbelia.proxy.fast.base.APP

class InstallReferrerReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context?, intent: Intent?) {
    APP.instance.sessionTag = intent?.getStringExtra("referrer")
  }
}
