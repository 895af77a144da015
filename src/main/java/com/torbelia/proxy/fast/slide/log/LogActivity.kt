/*
 * Hosts the log screen by giving its layout to the base activity.
 */
package com.torbelia.proxy.fast.slide.log

import com.base.lib.framework.ui.activity.DarkmagicAppCompatActivity
import vpn.fastvpn.freevpn.R

class LogActivity : DarkmagicAppCompatActivity() {
    override fun getLayoutId() = R.layout.activity_log
}
