package com.torbelia.proxy.fast.home.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.bumptech.glide.Glide
import com.base.lib.framework.ui.activity.DarkmagicAppCompatActivity
import com.torbelia.proxy.fast.base.APP

import vpn.fastvpn.freevpn.R

import ads.cache.AdCache
import ads.fullscreen.HomeAdManager
import app.analytics.AnalyticsManager
import app.broadcast.BroadcastRegistry
import app.config.ServerConfig
import app.config2.ProfileConfig
import app.config3.ProxyEnvironment
import app.home.callbacks.ResultAdCallback
import app.support.helper.SupportHelper

/**
 * Shown after a connect or disconnect. It displays the state, the current server and an ad slot.
 */
class ResultActivity : DarkmagicAppCompatActivity(), View.OnClickListener {
    private var adReported: Boolean = false
    override fun getLayoutId(): Int {
        return R.layout.activity_result_new
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val color = Color.parseColor("#0884FF")
        getActivityDelegate().setStatusBarColor(color, true)
        // true shows the connected state. false, or a missing extra, shows the disconnected one.
        val flag = intent.getBooleanExtra("key_result_type", false)
        BroadcastRegistry.sendAction("com.base.framework.message.event_show_connect_ad")
        findViewById<ImageView>(R.id.img_close).setOnClickListener(this)
        // A remote flag URL. When it is null or empty, the bundled flag for the profile's country
        // code is used instead.
        val flagUrl = MainActivity.specialFlag
        //连接或断开状态
        if (flag) {
            (findViewById<View>(R.id.img_state) as ImageView).setImageResource(R.drawable.result_successful)
            val txtState = findViewById<TextView>(R.id.txt_state)
            txtState.setText(getString(R.string.connect_succeed))
            AnalyticsManager.instance.logEvent("fast_connected_show")
        } else {
            (findViewById<View>(R.id.img_state) as ImageView).setImageResource(R.drawable.result_disconnected)
            val txtState = findViewById<TextView>(R.id.txt_state)
            txtState.setText(getString(R.string.disconnected))
            AnalyticsManager.instance.logEvent("fast_disconnected_show")
        }
        //当前连接信息
        val profile = ProxyEnvironment.instance.readProfile()
        // With no saved profile, the whole connection-info group is hidden.
        if (profile == null) {
            val groupConnectInfo = findViewById<Group>(R.id.group_connect_info)
            groupConnectInfo.visibility = View.GONE
        } else {
            val groupConnectInfo = findViewById<Group>(R.id.group_connect_info)
            groupConnectInfo.visibility = View.VISIBLE
            val host = profile.host
            val cityName = profile.cityName
            ProfileConfig.instance.usedProxyMode
            val countryCode = profile.countryCode
            if (flagUrl == null || flagUrl.isEmpty()) {
                findViewById<ImageView>(R.id.img_city)
                    .setImageResource(ServerConfig.instance.flagResource(countryCode))
            } else {
                Glide.with(this).load(flagUrl).into(findViewById<ImageView>(R.id.img_city))
            }
            val txtCity = findViewById<TextView>(R.id.txt_city)
            txtCity.text = cityName
            val txtIP = findViewById<TextView>(R.id.txt_ip)
            txtIP.text = "IP:$host"
        }
        findViewById<ImageView>(R.id.img_rate).setOnClickListener(this)

        // The ad slot starts hidden. onStop reports an ad as shown only if this view has since
        // been made VISIBLE.
        findViewById<View>(R.id.layout_ad).visibility = View.GONE

        AdCache.instance.loadAd3(APP.context, "sing", ResultAdCallback(this))
    }

    override fun onPause() {
        super.onPause()
        HomeAdManager.Companion
    }

    override fun onResume() {
        super.onResume()
        HomeAdManager.Companion
    }

    override fun onStop() {
        super.onStop()
        // Reported once per activity instance. A recreated instance starts with false and reports
        // again.
        if (!adReported) {
            adReported = true
            val isAdShow = findViewById<View>(R.id.layout_ad).visibility == View.VISIBLE
            AnalyticsManager.instance.logEventWithParam(
                "result_ad_show_chance",
                "result",
                isAdShow.toString()
            )
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_close -> finish()
            R.id.img_rate -> {
                // The icon switches to its clicked state before the store page for this package
                // opens.
                findViewById<ImageView>(R.id.img_rate).setImageResource(R.mipmap.rate_clicked)
                val pkn = packageName
                SupportHelper.openInPlayStore(pkn)
            }
        }
    }
}
