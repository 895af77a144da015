/*
 * Shows a one-screen confirmation after an account action, choosing its image, title and text from
 * the "type" extra, and closes itself when either back control is tapped.
 */
package com.torbelia.proxy.fast.account

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.base.lib.framework.ui.activity.DarkmagicAppCompatActivity

import vpn.fastvpn.freevpn.R

class AccountTipActivity : DarkmagicAppCompatActivity(), View.OnClickListener {
    private lateinit var accountType: String
    override fun getLayoutId(): Int = R.layout.activity_account_tip

    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        // A missing extra becomes an empty string, so it falls into the mail-sent branch below
        // instead of failing.
        accountType = intent.getStringExtra("type") ?: ""
        val imgBack: ImageView = findViewById(R.id.img_back)
        val imgTip: ImageView = findViewById(R.id.img_tip)
        val tvTitle: TextView = findViewById(R.id.tv_title)
        val tvTip: TextView = findViewById(R.id.tv_tip)
        val btnBack: Button = findViewById(R.id.btn_back)
        imgBack.setOnClickListener(this)
        btnBack.setOnClickListener(this)

        // Only the exact value "register" selects the registration message; every other value,
        // including empty, shows the mail-sent message.
        if (accountType == "register") {
            imgTip.setImageResource(R.drawable.ic_register_tip)

            tvTitle.text = getString(R.string.register_successful)
            tvTip.text = getString(R.string.register_successful_tip)
        } else {
            imgTip.setImageResource(R.mipmap.ic_forgot_tip)

            tvTitle.text = getString(R.string.mail_sent_successful)
            tvTip.text = getString(R.string.mail_sent_tip)
        }
    }

    /**
     * Both img_back and btn_back are wired here, so any click simply closes the screen.
     */
    override fun onClick(v: View?) {
        finish()
    }
}
