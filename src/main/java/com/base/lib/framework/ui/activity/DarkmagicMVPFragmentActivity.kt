/*
 * Pairs a presenter with DarkmagicFragmentActivity. createPresenter runs at construction, and the
 * presenter receives the saved bundle after the superclass has notified its delegate and set the
 * layout. It also gets resume, pause and stop events as view callbacks. On destroy it is detached
 * last, after the delegate and the platform teardown.
 */
package com.base.lib.framework.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import app.ui.activity.ActivityPresenter
import app.ui.activity.ActivityView

/**
 * Set up the new FragmentActivity with MVP
 *
 * @param T the presenter type
 */
abstract class DarkmagicMVPFragmentActivity<T : ActivityPresenter<*>> : DarkmagicFragmentActivity(), ActivityView {

    @JvmField
    var presenter: T? = null

    init {
        // This runs inside the constructor, so createPresenter must not touch subclass properties
        // or the not-yet-created activity.
        presenter = this.createPresenter()
    }

    public override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // By this point the content view from getLayoutId is set; the bundle is null on a first
        // launch.
        presenter?.onRestoreState(savedInstanceState)

    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    public override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    public override fun onPause() {
        super.onPause()
        presenter?.onPauseView()
    }

    public override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        presenter?.onRequestPermissionsResult(permissions, grantResults)
    }

    public override fun onStop() {
        super.onStop()
        presenter?.onCleanup()
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    public override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    public override fun onResume() {
        super.onResume()
        presenter?.onResumeView()
    }

    public override fun onStart() {
        super.onStart()
    }

    public override fun onDestroy() {
        super.onDestroy()
        // super.onDestroy has already passed onDestroy to the delegate, so the presenter is
        // detached after both.
        presenter?.detach()
        presenter = null
    }

    abstract fun createPresenter(): T

}
