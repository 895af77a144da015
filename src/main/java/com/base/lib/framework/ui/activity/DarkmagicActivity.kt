/*
 * Base plain Activity that forwards its lifecycle calls to an ActivityDelegate, which
 * ActivityDelegate.create builds on first use, and sets the layout returned by getLayoutId.
 */
package com.base.lib.framework.ui.activity

import android.app.Activity
import android.os.Bundle
import androidx.annotation.LayoutRes
import app.ui.activity.ActivityDelegate

abstract class DarkmagicActivity : Activity() {

    @LayoutRes
    abstract fun getLayoutId(): Int

    @JvmField
    var delegate: ActivityDelegate? = null

    /**
     * Builds the delegate on the first call and reuses it after that. A delegate assigned to the
     * field beforehand is used instead of building one.
     */
    fun getDelegate(): ActivityDelegate {
        if (delegate == null) {
            delegate = ActivityDelegate.create(this)
        }
        return delegate!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The delegate's onCreate runs before setContentView, so its set-up happens before the
        // layout is inflated.
        getDelegate().onCreate()
        setContentView(getLayoutId())
    }

    override fun onDestroy() {
        getDelegate().onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        getDelegate().onPause()
    }

    override fun onResume() {
        super.onResume()
        getDelegate().onResume()
    }

    override fun onStart() {
        super.onStart()
        getDelegate().onStart()
    }


    override fun onStop() {
        super.onStop()
        getDelegate().onStop()
    }
}
