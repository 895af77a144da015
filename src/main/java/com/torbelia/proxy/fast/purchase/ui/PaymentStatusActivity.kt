/*
 * Shows one of three full-screen status pages after a payment event: a subscription success page,
 * a paid-subscription expired page or a gift expired page. The page is chosen by the "page_type"
 * extra and inflated into a ViewStub. The companion builds the intents: showSubscriptionSuccess
 * opens the success page directly, while showExpiredStatusIfNeeded reads RequestHeaders.lastInfo,
 * skips an expiry whose time equals the stored "last_expired_time", and maps the status type to an
 * expired page. Clicks on the inflated page go through onClick to feedback, the purchase screen,
 * the account screen or closing.
 */
package com.torbelia.proxy.fast.purchase.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import app.account.net.RequestHeaders
import app.account.signin.AccountStore
import app.version.ConfigStore
import com.base.lib.framework.ui.activity.DarkmagicAppCompatActivity
import com.torbelia.proxy.fast.account.ui.NewAccountActivity
import com.torbelia.proxy.fast.slide.FeedbackActivity
import vpn.fastvpn.freevpn.R

class PaymentStatusActivity : DarkmagicAppCompatActivity(), View.OnClickListener {

    private lateinit var loadingLayout: View
    private lateinit var loadingBar: ContentLoadingProgressBar
    private var pageType: String? = null
    /**
     * goLogin and email are read only on the success page; on the other pages goLogin stays false.
     */
    private var goLogin = false
    private var email: String? = null

    /**
     * Each id gets this listener only from the page in onCreate that contains it, so a click can
     * come only from views of the inflated page; renew and go-premium both open PurchaseActivity.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_contact -> {
                val serverIntent = Intent(this, FeedbackActivity::class.java)
                startActivity(serverIntent)
            }
            R.id.tv_go_premium_click -> {
                startActivity(Intent(this, PurchaseActivity::class.java))
            }
            R.id.tv_renew_click -> {
                startActivity(Intent(this, PurchaseActivity::class.java))
            }
            R.id.tv_screen_tip_close -> {
                finish()
            }
            R.id.tv_back_home -> {
                // With goLogin set, the account screen opens on top and this page stays on the
                // back stack; the email extra is added only when the address has text.
                if (goLogin) {
                    val intent = Intent(this, NewAccountActivity::class.java)
                    if (!TextUtils.isEmpty(email)) {
                        intent.putExtra("email", email)
                    }
                    startActivity(intent)
                } else {
                    finish()
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_payment_tips
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageType = intent.getStringExtra("page_type")
        val stub = findViewById<ViewStub>(R.id.id_content_viewstub)
        // A page_type matching none of the three branches leaves the stub uninflated and sets no
        // click listener.
        when (pageType) {
            "subscription_success_congratulation" -> {
                stub.layoutResource = R.layout.layout_subscription_success
                stub.inflate()
                goLogin = intent.getBooleanExtra("go_login", false)
                email = intent.getStringExtra("email")
                // Only the shown address falls back to the stored account email
                var emailText = email
                if (emailText.isNullOrEmpty()) {
                    emailText = AccountStore.instance.userEmail
                }
                if (!emailText.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tv_email_address).text = emailText
                }
                findViewById<TextView>(R.id.tv_back_home).setOnClickListener(this)
            }
            "subscription_expired" -> {
                AccountStore.instance.resetLastExpiredTime()
                stub.layoutResource = R.layout.layout_subscription_expired
                stub.inflate()
                findViewById<TextView>(R.id.tv_contact).setOnClickListener(this)
                findViewById<TextView>(R.id.tv_renew_click).setOnClickListener(this)
                findViewById<TextView>(R.id.tv_screen_tip_close).setOnClickListener(this)
            }
            "subscription_gift_expired" -> {
                AccountStore.instance.resetLastExpiredTime()
                stub.layoutResource = R.layout.layout_gift_expired
                stub.inflate()
                findViewById<TextView>(R.id.tv_contact).setOnClickListener(this)
                findViewById<TextView>(R.id.tv_go_premium_click).setOnClickListener(this)
                findViewById<TextView>(R.id.tv_screen_tip_close).setOnClickListener(this)
            }
        }

        // The progress bar is tinted with MULTIPLY and started, but its enclosing layout is set to
        // GONE, so it is not visible on any page.
        loadingLayout = findViewById(R.id.layout_loading)
        loadingBar = findViewById(R.id.progress_bar)
        val drawable = loadingBar.indeterminateDrawable
        drawable.setColorFilter(
            ContextCompat.getColor(this, R.color.progress_bar),
            PorterDuff.Mode.MULTIPLY
        )
        loadingBar.show()
        loadingLayout.visibility = View.GONE
    }

    companion object {
        @JvmStatic
        fun showSubscriptionSuccess(context: Context) {
            val serverIntent = Intent(context, PaymentStatusActivity::class.java)
            serverIntent.putExtra("page_type", "subscription_success_congratulation")
            context.startActivity(serverIntent)
        }

        @JvmStatic
        fun showExpiredStatusIfNeeded(context: Context): Boolean {
            val userStatusInfo = RequestHeaders.lastInfo
            if (userStatusInfo != null) {
                val statusTime = userStatusInfo.expiredTime
                val lastTime = ConfigStore.getMMKV("account_config")
                    .getLong("last_expired_time", 0L)
                // This expiry has already been shown
                if (statusTime == lastTime) {
                    return false
                }
                // Example: type "charge" gives "subscription_expired" and "purchase" gives
                // "subscription_gift_expired"; any other or missing type leaves type0 empty. Both
                // known types set RequestHeaders.lastRequestTime to the expiry time before the
                // context check below.
                val type = userStatusInfo.type ?: ""
                var type0 = ""
                if (type.isNotEmpty()) {
                    if ("charge" == type) {
                        RequestHeaders.lastRequestTime = userStatusInfo.expiredTime
                        type0 = "subscription_expired"
                    } else if ("purchase" == type) {
                        RequestHeaders.lastRequestTime = userStatusInfo.expiredTime
                        type0 = "subscription_gift_expired"
                    }
                }
                // When the caller is already this activity no second page is stacked, although
                // lastRequestTime has already been updated above.
                if (context !is PaymentStatusActivity) {
                    if (type0.isNotEmpty()) {
                        val serverIntent = Intent(context, PaymentStatusActivity::class.java)
                        serverIntent.putExtra("page_type", type0)
                        // Starting an activity from a non-Activity context, such as the
                        // application, needs FLAG_ACTIVITY_NEW_TASK.
                        if (context !is Activity) {
                            serverIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        context.startActivity(serverIntent)
                        return true
                    }
                }
            }
            return false
        }
    }
}
