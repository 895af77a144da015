/*
 * Lets the user choose a proxy protocol and set a custom domain stored in ProfileConfig. onCreate
 * binds the five mode items through ProtocolViewBinder, restores the saved domain and marks the
 * button whose tag equals the saved proxy mode. Choosing a different protocol while connected
 * shows a confirmation panel whose buttons share one ProxySaveCallback, with an ad only for
 * non-pro accounts. When not connected, the choice goes straight to ProtocolSelectHandler. The OK
 * button checks the domain with Patterns.WEB_URL, adds a scheme when none is present and saves it
 * under "modec_domain".
 */
package com.torbelia.proxy.fast.slide

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.util.Patterns
import android.view.Gravity
import android.view.View
import android.view.ViewStub
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.base.lib.framework.BaseApplication
import com.base.lib.framework.ui.activity.DarkmagicAppCompatActivity
import com.torbelia.proxy.fast.ad.AdFrameLayout
import vpn.fastvpn.freevpn.R
import app.account.signin.AccountStore
import ads.cache.AdCache
import app.config2.ProfileConfig
import app.dialog.ErrorTipDialog
import app.proxy.ui.AdDisplayListener
import app.proxy.ui.ProtocolAcceptListener
import app.proxy.ui.ProtocolDismissListener
import app.proxy.ui.ProtocolSelectHandler
import app.proxy.ui.ProtocolViewBinder
import app.proxy.ui.ProxySaveCallback
import app.config3.ProxyEnvironment

class ProtocolActivity : DarkmagicAppCompatActivity(), View.OnClickListener {
  var domainInput: EditText? = null
  /**
   * Buttons are matched by their tag against the saved proxy mode; the tags are the protocol
   * strings.
   */
  val protocolButtons: ArrayList<RadioButton> = ArrayList()
  /**
   * This holds the tag of the active protocol; tapping the button with this tag does nothing.
   */
  var currentProtocol: String? = ""

  // Ad display
  @JvmField var protocolAdView: View? = null

  // On-resume state check
  @JvmField var isResumed = false

  override fun onClick(v: View?) {
    val id = v?.id
    when (id) {
      R.id.protocol_auto, R.id.protocol_a, R.id.protocol_b, R.id.protocol_c, R.id.protocol_d -> {
        // Only RadioButton views go on, and only if their tag is a String different from
        // currentProtocol.
        if (v !is RadioButton) return
        val targetProtocol = v.tag
        if (targetProtocol is String && targetProtocol != currentProtocol) {
          val handler = ProtocolSelectHandler(this@ProtocolActivity, v)
          // check connection, then select the protocol.
          if (ProxyEnvironment.isConnected()) {
            // Every other selected button is cleared before the confirmation panel appears.
            for (btn in protocolButtons.filter { it.isSelected && it != v }) btn.isSelected = false
            val callback = ProxySaveCallback(this@ProtocolActivity, handler, targetProtocol)
            // A ViewStub can be inflated only once, so the inflated panel is kept and reused on
            // later taps.
            if (null == protocolAdView) {
              protocolAdView = (findViewById<View?>(R.id.stub_protocol_ad) as ViewStub).inflate().also {
                val content = it.findViewById<TextView>(R.id.dialog_content)
                content.text = getString(R.string.disconnect_change_protocol)
                it.visibility = View.VISIBLE
              }
            }
            val btnCancel = protocolAdView!!.findViewById<TextView>(R.id.btn_i_cancel)
            // Both buttons get new listeners on each tap, so they carry the callback for the
            // latest target protocol.
            btnCancel.setOnClickListener(ProtocolDismissListener(this@ProtocolActivity, callback))
            val btnConfirm = protocolAdView!!.findViewById<TextView>(R.id.btn_i_confirm)
            btnConfirm.setOnClickListener(ProtocolAcceptListener(this@ProtocolActivity, callback))
            protocolAdView!!.visibility = View.VISIBLE
            // show ad.
            if (AccountStore.instance.isPro) {
              // Pro accounts get the panel without the ad area.
              protocolAdView!!.findViewById<View>(R.id.layout_ad).visibility = View.GONE
            } else {
              val layoutAd = protocolAdView!!.findViewById<View>(R.id.layout_ad)
              val adContainer = layoutAd.findViewById<View>(R.id.ad_container) as AdFrameLayout
              // The ad area starts hidden. Loading goes through AdDisplayListener, which receives
              // layoutAd and adContainer.
              layoutAd.visibility = View.GONE
              AdCache.instance.loadAd3(BaseApplication.getAppContext(), "ratio", AdDisplayListener(this@ProtocolActivity, layoutAd, adContainer, "ratio"))
            }
          } else {
            // When not connected, no confirmation is shown and the protocol is applied at once.
            handler.selectProtocol(targetProtocol)
          }
        }
      }
      R.id.btn_back -> finish()
      R.id.txt_ok -> {
        var domain: String = domainInput?.text.toString()
        // An empty field falls back to the hint text, so the hint value can be saved as is.
        if (domain.isEmpty()) domain = domainInput?.hint.toString()
        if (Patterns.WEB_URL.matcher(domain).matches()) {
          if (!domain.startsWith("http://") && !domain.startsWith("https://")) {
            domain = "https://$domain"
          }
          // The completed domain is written back so the field shows exactly what was saved.
          val mutable = Editable.Factory.getInstance().newEditable(domain)
          domainInput?.text = mutable
          domainInput?.clearFocus()
          ProfileConfig.getInstance().putString("modec_domain", domain)
        } else {
          // An invalid domain saves nothing and shows a title-only dialog.
          val title = getString(R.string.invalid_domain)
          val confirm = getString(R.string.ok)
          val dialog = ErrorTipDialog(this@ProtocolActivity, R.style.MyDialog)
          dialog.title = title
          dialog.titleColor = R.color.account_text
          dialog.iconRes = 0
          dialog.message = ""
          dialog.messageGravity = Gravity.CENTER_HORIZONTAL
          dialog.showConfirm = true
          dialog.showCancel = false
          dialog.confirmText = confirm
          dialog.confirmColor = R.color.app_theme
          dialog.cancelText = null
          dialog.cancelColor = R.color.account_text
          dialog.showClose = false
          dialog.cancelOnTouchOutside = true
          dialog.show()
        }
      }
      R.id.mode_doubt -> {
        // show tips
        val title: String = getString(R.string.add_domain_title)
        val message: String = getString(R.string.add_domain_content)
        val confirm: String = getString(R.string.ok)
        val dialog = ErrorTipDialog(this@ProtocolActivity, R.style.MyDialog)
        dialog.title = title
        dialog.titleColor = R.color.account_text
        dialog.iconRes = 0
        dialog.message = message
        // Start gravity is used here, unlike the centred error dialogs, for the longer help text.
        dialog.messageGravity = Gravity.START
        dialog.showConfirm = true
        dialog.showCancel = false
        dialog.confirmText = confirm
        dialog.confirmColor = R.color.app_theme
        dialog.cancelText = null
        dialog.cancelColor = R.color.account_text
        dialog.showClose = false
        dialog.cancelOnTouchOutside = true
        dialog.show()
      }
    }
  }

  var viewCache: HashMap<Int, View>? = null
  /**
   * This uses the same lazy view cache as PromotionActivity: the first lookup per id is stored and
   * reused.
   */
  fun findCachedView(id: Int): View {
    @SuppressLint("UseSparseArrays") val cache: HashMap<Int, View> = viewCache ?: HashMap<Int, View>().also { viewCache = it }
    return cache[id] ?: findViewById<View>(id).also { cache[id] = it }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Protocols
    with(ProtocolViewBinder(this@ProtocolActivity)) {
      bindItem(findCachedView(R.id.mode_auto))
      bindItem(findCachedView(R.id.mode_a))
      bindItem(findCachedView(R.id.mode_b))
      bindItem(findCachedView(R.id.mode_c))
      bindItem(findCachedView(R.id.mode_d))
    }
    // Back button
    (findCachedView(R.id.btn_back) as ImageView).setOnClickListener(this)
    // Domain
    val domain = ProfileConfig.getInstance().getModecDomain()
    // An empty saved domain leaves the field untouched.
    if (domain.isNotEmpty()) {
      domainInput?.text = Editable.Factory.getInstance().newEditable(domain)
    }
    // Activated protocol
    val proxyMode = ProfileConfig.getInstance().getProxyMode()
    // The first button whose tag equals the saved mode is selected; if none matches, nothing is
    // selected, but currentProtocol is still set.
    protocolButtons.find { btn ->
      btn.tag == proxyMode
    }?.isSelected = true
    currentProtocol = proxyMode
  }

  override fun onResume() {
    super.onResume()
    // isResumed is true from onResume until onStop, so it stays true while paused but still
    // visible.
    isResumed = true
  }

  override fun onStop() {
    super.onStop()
    isResumed = false
  }

  override fun getLayoutId(): Int {
    return R.layout.activity_protocol
  }
}
