/*
 * Shows a kill-switch toggle whose state is stored in AppSettings under killSwitchKey. Turning it
 * on is allowed only for pro accounts, as reported by AccountStore. A non-pro attempt reverts the
 * switch and opens PurchaseActivity, which btn_ensure also opens; onResume hides that button once
 * the account is pro. The switch is set from the stored value before its listener is attached, so
 * that first setting writes nothing.
 */
package com.torbelia.proxy.fast.slide

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.account.signin.AccountStore
import app.feedback.AppSettings
import com.base.lib.framework.ui.activity.DarkmagicAppCompatActivity
import com.torbelia.proxy.fast.purchase.ui.PurchaseActivity
import vpn.fastvpn.freevpn.R

class KillSwitchActivity : DarkmagicAppCompatActivity(), View.OnClickListener {

    /**
     * Refreshed on every onResume, so it picks up a purchase made in PurchaseActivity.
     */
    private var purchased = false

    override fun getLayoutId(): Int {
        return R.layout.activity_kill_switch
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val switchKill = findViewById<SwitchCompat>(R.id.switch_kill)
        val appSetting = AppSettings.getInstance().getBoolean(AppSettings.getInstance().killSwitchKey, false)
        switchKill.isChecked = appSetting
        findViewById<LinearLayout>(R.id.layout_back).setOnClickListener(this)
        findViewById<Button>(R.id.btn_ensure).setOnClickListener(this)

        val appName = getString(R.string.app_name)
        // The string resource takes the app name as four format arguments.
        val contentText = getString(R.string.kill_switch_content, appName, appName, appName, appName)
        val textView = findViewById<TextView>(R.id.tv_content)
        textView.text = contentText

        findViewById<SwitchCompat>(R.id.switch_kill).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                if (AccountStore.getInstance().isPro) {
                    AppSettings.getInstance().putBoolean(AppSettings.getInstance().killSwitchKey, true)
                } else {
                    // Unchecking here fires this listener again with false, which stores false
                    // before PurchaseActivity opens.
                    findViewById<SwitchCompat>(R.id.switch_kill).isChecked = false
                    startActivity(Intent(this, PurchaseActivity::class.java))
                }
            } else {
                AppSettings.getInstance().putBoolean(AppSettings.getInstance().killSwitchKey, false)
            }
        }


    }

    /**
     * Runs again when returning from PurchaseActivity, so the button reflects a new purchase; the
     * switch itself is not re-read here.
     */
    override fun onResume() {
        super.onResume()
        purchased = AccountStore.getInstance().isPro
        if (purchased) {
            findViewById<Button>(R.id.btn_ensure).visibility = View.GONE
        } else {
            findViewById<Button>(R.id.btn_ensure).visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layout_back -> {
                finish()
            }
            R.id.btn_ensure -> {
                startActivity(Intent(this, PurchaseActivity::class.java))
            }
        }
    }
}
