/*
 * Builds an about screen whose title, two link rows and version label are filled in onCreate from
 * string resources and APP's versionName. Clicks on the back view and both link rows go to the
 * single onClick, which either finishes or opens WebViewActivity with a page type. The version
 * label gets its own AboutClickListener instead. Back presses are offered to exitGuard before
 * ExitHelper is used.
 */
package com.torbelia.proxy.fast.slide

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import app.proxy.ui.AboutClickListener
import app.ui.anim.ViewStack
import com.base.lib.framework.ui.activity.DarkmagicAppCompatActivity
import com.torbelia.proxy.fast.base.APP
import vpn.fastvpn.freevpn.R

class AboutActivity : DarkmagicAppCompatActivity(), View.OnClickListener {

    private val delayHandler = Handler()
    private val exitGuard = ViewStack()


    override fun getLayoutId(): Int {
return R.layout.activity_about    }

    /**
     * Back first closes a view that exitGuard still shows; with none left, ExitHelper leaves
     * the screen.
     */
    override fun onBackPressed() {
        if (!exitGuard.hideTopVisible()) ExitHelper.show(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val titleTV = findViewById<TextView>(R.id.tv_bar_title)
        titleTV.text = getString(R.string.slide_about)
        val viewBack = findViewById<View>(R.id.view_back)
        viewBack.setOnClickListener(this)
        // Both rows must be set up here, because each is given the activity as its click listener;
        // without this, onClick would never receive their ids.
        setupItemRow(R.id.item_terms)
        setupItemRow(R.id.item_policy)
        val versionTV = findViewById<TextView>(R.id.tv_version)
        val appName = getString(R.string.app_name)
        val versionName = APP.getInstance().versionName
        // Two spaces separate the name from the version, e.g. versionName 1.2 shows as "<app name>
        // V1.2".
        versionTV.text = "$appName  V$versionName"

        val versionClick = AboutClickListener(this)
        // This looks up the same view as versionTV. Its clicks go to AboutClickListener, so
        // onClick has no branch for this id.
        findViewById<TextView>(R.id.tv_version).setOnClickListener(versionClick)
    }

    /**
     * Finds the row, then its inner tv_item label, so each row layout must contain that id. An id
     * other than the two handled keeps the listener but leaves the label text unchanged.
     */
    private fun setupItemRow(@IdRes id: Int) {
        val itemRow = findViewById<View>(id)
        val title = itemRow.findViewById<TextView>(R.id.tv_item)
        itemRow.setOnClickListener(this)
        when (id) {
            R.id.item_terms -> title.text = getString(R.string.terms)
            R.id.item_policy -> title.text = getString(R.string.policy)
        }
    }

    override fun onClick(v: View?) {
        // A null view or an unhandled id falls through the when and does nothing.
        when (v?.id) {
            R.id.view_back -> {
                finish()
            }
            R.id.item_terms -> {
                // pageType is set right before each launch and also goes in the Intent, so a
                // restored screen loads the same page. Terms uses 2 and policy uses 3.
                WebViewActivity.pageType = 2
                startActivity(Intent(this, WebViewActivity::class.java).putExtra("key_page_type", 2))
            }
            R.id.item_policy -> {
                WebViewActivity.pageType = 3
                startActivity(Intent(this, WebViewActivity::class.java).putExtra("key_page_type", 3))
            }
        }
    }
}
