/*
 * Serves as the process-wide application base. The constructor stores the object in a static
 * field, so the companion's context getters work before onCreate runs. onCreate then sets up MMKV
 * storage, a crash handler, a background version check and one global broadcast registration.
 * Subclasses supply isDebug and may add broadcast actions through getExtraActions, override
 * handleException, and react to upgrades through onUpgrade, which the version checker reaches
 * through onVersionChanged. onTerminate resets the registry and clears the static instance.
 */
package com.base.lib.framework

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.broadcast.BroadcastDelegate
import app.broadcast.BroadcastListener
import app.broadcast.BroadcastRegistry
import app.crash.CrashHandler
import app.version.VersionChecker
import app.version.VersionListener
import com.tencent.mmkv.MMKV
import java.util.Locale

abstract class BaseApplication : Application(), VersionListener {

    companion object {
        /**
         * Holds the running application from construction until onTerminate. While it is null,
         * every getter below throws NullPointerException through the !! operator.
         */
        @JvmField
        var instance: BaseApplication? = null

        @JvmStatic
        fun getAppContext(): Context {
            return instance!!.applicationContext
        }

        /** The same context as getAppContext(), as a Kotlin property. */
        val appContext: Context
            @JvmName("appContextValue") get() = getAppContext()

        @JvmStatic
        fun getContext(): Context = getAppContext()
    }

    /**
     * The framework constructs the application before calling onCreate, so assigning here sets
     * instance before any onCreate code needs it.
     */
    init {
        instance = this
    }

    abstract fun isDebug(): Boolean

    open fun getExtraActions(): Set<String>? = null

    /**
     * By default this prints the stack trace and returns false; subclasses override it to handle
     * the exception themselves.
     */
    open fun handleException(ex: Throwable): Boolean {
        ex.printStackTrace()
        return false
    }

    /**
     * Joins the language and the upper-cased country, so "en" and "us" give "en_US", while a
     * locale with an empty country gives just "en". On API 24 and above it reads the first entry
     * of the locale list; below that it uses the single legacy locale.
     */
    open fun getLocaleTag(): String {
        val configuration = resources.configuration
        val locale =
            if (Build.VERSION.SDK_INT >= 24) configuration.locales.get(0) else configuration.locale
        val country = locale.country?.uppercase(Locale.getDefault())
        return if (country.isNullOrEmpty()) locale.language else "${locale.language}_$country"
    }

    /**
     * Returns 0 when the package lookup throws.
     */
    open fun getVersionCode(): Int {
        var versionCode = 0
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            versionCode = packageInfo.versionCode
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return versionCode
    }

    /**
     * Returns an empty string when the package lookup throws.
     */
    open fun getVersionName(): String {
        var versionName: String = ""
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            versionName = packageInfo.versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return versionName
    }

    /** getVersionName() as a Kotlin property. */
    val versionName: String
        @JvmName("versionNameValue") get() = getVersionName()

    override fun onCreate() {
        super.onCreate()
        //1.初始化线程
        val mainLooper = Looper.getMainLooper()
        val mainHandler = Handler(mainLooper)
        //2.初始化MMKV
        MMKV.initialize(this)
        //2.开启线程捕获类
        CrashHandler(this)
        // The checker runs on a new thread, so it does not hold up onCreate. It gets the current
        // version code and this object as its listener.
        Thread(VersionChecker(getVersionCode(), this)).start()
        //3.注册全局广播
        val extraActions = getExtraActions()
        // The four framework actions, and the non-empty extra actions after them, must be on the
        // shared filter before the register call below, or the listener would not receive them.
        val filter = BroadcastRegistry.filter
        filter.addAction("com.base.framework.message.event_exit")
        filter.addAction("com.base.framework.message.event_activity_exit")
        filter.addAction("com.base.framework.message.event_language_changed")
        filter.addAction("com.base.framework.message.event_home_key_clicked")
        if (extraActions != null) {
            // Empty action names are skipped
            for (action in extraActions.filter { it.isNotEmpty() }) {
                BroadcastRegistry.filter.addAction(action)
            }
        }
        // The registry is reset before a new delegate is built. Other code that locks on the same
        // class sees the delegate assignment and its registration together as one step.
        BroadcastRegistry.INSTANCE.reset()
        synchronized(BroadcastRegistry::class.java) {
            BroadcastRegistry.delegate = BroadcastDelegate(instance!!.applicationContext)
            BroadcastRegistry.delegate!!.register(BroadcastListener(BroadcastRegistry.INSTANCE), BroadcastRegistry.filter)
        }
    }

    override fun onTerminate() {
        BroadcastRegistry.INSTANCE.reset()
        instance = null
        super.onTerminate()
    }

    open fun onUpgrade(oldVersion: Int, currentVersion: Int) {

    }

    /**
     * Passes version changes to onUpgrade, which does nothing unless a subclass overrides it.
     */
    override fun onVersionChanged(oldVersion: Int, newVersion: Int) {
        onUpgrade(oldVersion, newVersion)
    }
}
