/*
 * Hosts the account screens in a navigation graph and reads the "type" extra, defaulting to
 * "sign_in" when it is absent; Up navigation is handed to the controller of account_gragh, so it
 * pops destinations within that graph.
 */
package com.torbelia.proxy.fast.account

import android.os.Bundle

import androidx.navigation.findNavController

import com.base.lib.framework.ui.activity.DarkmagicAppCompatActivity

import vpn.fastvpn.freevpn.R

class NewAccountActivity : DarkmagicAppCompatActivity(){

    private var accountType : String = "sign_in"
    override fun getLayoutId(): Int = R.layout.activity_new_account


    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        accountType = intent.getStringExtra("type") ?: "sign_in"

    }

    override fun onSupportNavigateUp(): Boolean {
        return findNavController(R.id.account_gragh).navigateUp()
    }
}
