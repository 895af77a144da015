/*
 * Hosts the account navigation graph; its layout comes from getLayoutId, and up navigation goes to
 * the nav controller found on the account_gragh view.
 */
package com.torbelia.proxy.fast.account.ui

import android.os.Bundle
import androidx.navigation.Navigation
import com.base.lib.framework.ui.activity.DarkmagicAppCompatActivity
import vpn.fastvpn.freevpn.R

class NewAccountActivity : DarkmagicAppCompatActivity() {

    override fun getLayoutId() = R.layout.activity_new_account

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }


    override fun onSupportNavigateUp(): Boolean {
        return Navigation.findNavController(this, R.id.account_gragh).navigateUp()
    }
}
