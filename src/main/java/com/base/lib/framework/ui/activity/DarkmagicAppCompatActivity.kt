/*
 * AppCompat base activity that, like the plain one, forwards lifecycle calls to an
 * ActivityDelegate built on first use and sets the layout from getLayoutId. It also keeps a paused
 * flag and holds one full-screen loading dialog. The flag is true only between onPause and the
 * next onStart or onResume. onDestroy dismisses any dialog still showing before the delegate is
 * torn down.
 */
package com.base.lib.framework.ui.activity

import android.os.Bundle
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import app.dialog2.ActiveDialog
import app.ui.activity.ActivityDelegate
import vpn.fastvpn.freevpn.R

abstract class DarkmagicAppCompatActivity : AppCompatActivity() {

    /**
     * This is the simple name of the runtime subclass, not of this base class.
     */
    @JvmField
    val className: String = javaClass.simpleName

    @LayoutRes
    abstract fun getLayoutId(): Int

    @JvmField
    var activityDelegate: ActivityDelegate? = null
    @JvmField
    var loadingDialog: ActiveDialog? = null
    @JvmField
    var paused: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getActivityDelegate().onCreate()
        setContentView(getLayoutId())
        paused = false
    }

    override fun onDestroy() {
        loadingDialog?.dismiss()
        getActivityDelegate().onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        getActivityDelegate().onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        getActivityDelegate().onResume()
        paused = false
    }

    override fun onStart() {
        super.onStart()
        getActivityDelegate().onStart()
        paused = false
    }


    override fun onStop() {
        super.onStop()
        getActivityDelegate().onStop()
    }

    fun getActivityDelegate(): ActivityDelegate {
        if (activityDelegate == null) {
            activityDelegate = ActivityDelegate.create(this)
        }
        return activityDelegate!!
    }

    /**
     * Passing false only dismisses the current dialog. Passing true dismisses any current dialog
     * before building a new one from dialog_loading, sized to match its parent, so the field holds
     * at most one loading dialog at a time.
     */
    @JvmOverloads
    fun showLoading(show: Boolean = true) {
        if (!show) {
            loadingDialog?.dismiss()
            return
        }
        val builder = ActiveDialog.Builder(this)
        builder.setView(R.layout.dialog_loading)
        builder.width = ViewGroup.LayoutParams.MATCH_PARENT
        builder.height = ViewGroup.LayoutParams.MATCH_PARENT
        loadingDialog?.dismiss()
        loadingDialog = builder.create()
        loadingDialog?.show()
    }

}
