/*
 * Sets up the process when it starts: it wires the proxy environment (record file, intent
 * factories, session state), creates notification channels, may force US English, and registers
 * the network result handlers once. After that, and only in the main process, it resets the daily
 * counters, starts the ad SDKs and reads the install referrer on first use. The inner tracker
 * keeps counts of created and started activities, and `startedCount` is shared with
 * `isInForeground`. When the app comes back from the background while `needsLaunchCheck` is set,
 * non-premium users are sent to `WelcomeActivity`, and `justLaunched` skips that once.
 */
package com.torbelia.proxy.fast.base

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.multidex.MultiDex
import com.android.installreferrer.api.InstallReferrerClient
import com.base.lib.framework.BaseApplication
import app.dialog2.BusEvent
import app.net.handler.HandlerRegistry
import app.net.handler.ResultHandler
import app.version.ConfigStore
import app.ui.activity.ActivityDelegate
import app.util3.FileUtils
import com.base.lib.framework.util.file.StoragePaths
import app.auth.CacheDirs
import app.config.AutoFinishActivity
import app.config.DelayedFlagSetter
import app.config.InstallReferrerHandler
import com.facebook.ads.AudienceNetworkActivity
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.inmobi.sdk.InMobiSdk
import app.account.signin.AccountStore
import com.torbelia.proxy.fast.ad.NativeAdActivity
import ads.analytics.AdAnalytics
import com.torbelia.proxy.fast.applock.GUnlockActivity
import app.analytics.AnalyticsManager
import app.config2.MainConfig
import app.config2.ProfileConfig
import com.torbelia.proxy.fast.connect.HttpLoggerFilter
import com.torbelia.proxy.fast.connect.HttpQualityFilter
import app.home.callbacks.MarkerInterface
import app.feedback.AppSettings
import app.feedback.FeedbackConfig
import com.torbelia.proxy.fast.home.ui.MainActivity
import com.torbelia.proxy.fast.home.ui.WelcomeActivity
import app.lock.AppLockPrefs
import app.proxy.ui.log.LogFileCleaner
import com.torbelia.proxy.fast.purchase.billing.BillingClientLifecycle
import com.torbelia.proxy.fast.purchase.ui.GuidanceActivity
import com.torbelia.proxy.fast.purchase.ui.PurchaseActivity
import com.torbelia.proxy.fast.slide.PromotionActivity
import app.config3.ActivityIntentFactory
import app.config3.RewardAdIntentFactory
import app.config3.LogStore
import app.config3.ProxyEnvironment
import com.proxycore.engine.state.SessionState
import com.proxycore.engine.state.StateLoader
import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.HashSet
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import net.pubnative.lite.sdk.HyBid
import org.greenrobot.eventbus.EventBus

/**
 * The APP class is a subclass of BaseApplication. It initializes the app and provides functions for
 * handling the app lifecycle.
 */
class APP : BaseApplication() {
    companion object {
        /**
         * Set when the app has just been launched; the next return to the foreground then
         * does not open the welcome screen.
         */
        @JvmField var justLaunched = false

        /**
         * This function returns the application context.
         *
         * @return The application context.
         */
        @JvmStatic
        fun getAppContext(): Context = BaseApplication.getAppContext()

        /** The application context, as a Kotlin property. */
        val appContext: Context
            @JvmName("appContextValue") get() = BaseApplication.getAppContext()

        /**
         * Another alias for the same context that getAppContext returns.
         */
        @JvmStatic
        fun getContext(): Context = BaseApplication.getAppContext()

        val context: Context
            @JvmName("contextValue") get() = BaseApplication.getAppContext()

        /**
         * This function returns the instance of the APP class.
         *
         * @return The instance of the APP class.
         */
        @JvmStatic
        fun getInstance() = BaseApplication.instance!! as APP

        /** The APP object, as a Kotlin property. */
        val instance: APP
            /**
             * Goes through getInstance, so it throws NullPointerException if
             * BaseApplication.instance is still null, and ClassCastException if that instance is
             * not an APP.
             */
            @JvmName("instanceValue") get() = getInstance()


    }



    /**
     * Created in onCreate before the subprocess check, so it is non-null in every process after
     * startup.
     */
    var adManager: AppLockPrefs? = null
    /**
     * Number of activities between onActivityStarted and onActivityStopped, kept by the tracker;
     * zero means the app is in the background.
     */
    var startedCount = 0
    /**
     * The last resumed activity; nothing clears it on pause or destroy, so it can point to a
     * stopped activity.
     */
    var currentActivity: Activity? = null
    var sessionTag: String? = null
    /**
     * Its pending callbacks are all dropped once the last activity is destroyed.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Double-checked locking on the class object, so one BillingClientLifecycle is built from this
     * application even when threads race.
     */
    val billingClientLifecycle: BillingClientLifecycle
        get() {
            if (BillingClientLifecycle.INSTANCE == null) {
                synchronized(BillingClientLifecycle::class.java) {
                    if (BillingClientLifecycle.INSTANCE == null) {
                        BillingClientLifecycle.INSTANCE = BillingClientLifecycle(this)
                    }
                }
            }
            return BillingClientLifecycle.INSTANCE!!
        }

    val isInForeground: Boolean
        get() = startedCount > 0

    /**
     * True when the last resumed activity is an AdMob, Audience Network or native ad screen.
     */
    val isAdActivityVisible: Boolean
        get()= (currentActivity is AdActivity|| (currentActivity is AudienceNetworkActivity))||(currentActivity is NativeAdActivity)

    override fun isDebug() = false
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Installed right after the base context is attached, before onCreate loads classes from
        // secondary dex files.
        MultiDex.install(this)
    }

    /**
     * Builds a new set on each call with the five framework event actions.
     */
    override fun getExtraActions(): MutableSet<String>? {
        val actions = HashSet<String>();
        actions.add("com.base.framework.message.event_network_state_changed")
        actions.add("com.base.framework.message.event_tip_relogin")
        actions.add("com.base.framework.message.event_tip_account")
        actions.add("com.base.framework.message.event_vpn_prepare")
        actions.add("com.base.framework.message.event_show_connect_ad")
        return actions;
    }

    /**
     * Returns true in every case, including when Crashlytics itself throws.
     */
    override fun handleException(e: Throwable): Boolean {
        e.printStackTrace()
        try {
            FirebaseCrashlytics.getInstance().recordException(e)
        } catch (ignored: Exception) {
        }
        return true
    }

    override fun onCreate() {
        super.onCreate()
        adManager = AppLockPrefs(this)

        FirebaseApp.initializeApp(this);

        // set up the proxy environment and its record file
        val configureClass = MainActivity::class
        // Must be assigned before the next line reads noBackupFilesDir through it.
        ProxyEnvironment.app = this
        val recordFile = File("${ProxyEnvironment.app.noBackupFilesDir}/p.rec")
        if (!recordFile.exists()) {
            // Creates an empty file on first run; an IOException here is not caught and would
            // abort onCreate.
            recordFile.createNewFile()
        }
        ProxyEnvironment.profileFile = recordFile
        ProxyEnvironment.configureIntent = ActivityIntentFactory(configureClass)
        ProxyEnvironment.rewardAdIntent = RewardAdIntentFactory(configureClass)
        if (!SessionState.isReady()) {
            // Blocks the main thread until StateLoader finishes, so the session state is ready
            // before anything below runs.
            runBlocking(block = StateLoader())
        }
        if (Build.VERSION.SDK_INT >= 26) {
            val nm = ContextCompat.getSystemService(ProxyEnvironment.app, NotificationManager::class.java)!!
            val nc =
                    NotificationChannel("service-vpn", "VPN Service", NotificationManager.IMPORTANCE_LOW)
            nc.enableLights(false)
            nc.enableVibration(false)
            // With vibration disabled and no sound, the low-importance VPN channel stays silent;
            // the reward channel uses the defaults.
            nc.setVibrationPattern(LongArray(1) { 0 })
            nc.setSound(null, null)
            val rc = NotificationChannel("reward_tip", "Reward Tip", NotificationManager.IMPORTANCE_HIGH)
            rc.enableLights(true)
            rc.enableVibration(true)
            nm.createNotificationChannels(listOf(nc, rc))
            // Runs on every start, so the "service-nat" channel is removed even if something
            // recreated it.
            nm.deleteNotificationChannel("service-nat")
        }

        ActivityDelegate.setBaseDelegateClass(AppActivityDelegate::class.java)

        val defLocale = Locale.getDefault()
        val supportedLanguage = AppSettings.getInstance().getCurrentLanguage()
        // Arabic keeps its own language; any other RTL locale falls back to US English
        if (TextUtils.getLayoutDirectionFromLocale(defLocale) == View.LAYOUT_DIRECTION_RTL) {
            val country = defLocale.country?.uppercase(Locale.getDefault()) ?: ""
            // Example: ar-EG with no stored language stores "ar"; ar-XB and he-IL both take the
            // else branch and get Locale.US.
            if (defLocale.language.equals("ar", ignoreCase = true) && !"XB".equals(
                            country,
                            ignoreCase = true
                    )
            ) {
                // A language the user already stored is left unchanged.
                if (supportedLanguage == null) {
                    AppSettings.getInstance().setCurrentLanguage("ar")
                }
            } else {
                val l = Locale.US
                val res = resources
                val config = res.configuration
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    config.setLocale(l)
                } else {
                    config.locale = l
                }
                // Only changes the application Resources configuration; Locale.getDefault() keeps
                // the device locale.
                res.updateConfiguration(config, res.displayMetrics)
            }
        }

        // Each class is created through its no-arg constructor and cast to ResultHandler.
        val clazzes = listOf<Class<*>>(
                HttpQualityFilter::class.java,
                HttpLoggerFilter::class.java,
        )
        if (HandlerRegistry.handlers == null) {
            HandlerRegistry.handlers = ArrayList()
        }
        val registered = HandlerRegistry.handlers!!
        // network filters are only registered once
        if (registered.isEmpty() && clazzes.isNotEmpty()) {
            for (clazz in clazzes) {
                try {
                    // Only the two caught exceptions are skipped silently; a ClassCastException or
                    // a constructor exception would still propagate.
                    val filter = clazz.newInstance() as ResultHandler
                    HandlerRegistry.handlers!!.add(filter)
                } catch (e: InstantiationException) {
                } catch (e: IllegalAccessException) {
                }
            }
        }

        val pid = Process.myPid()
        val am = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        // If no running process matches our pid, current is null, which differs from the package
        // name, so the process counts as a subprocess.
        val current = am.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
        val app = packageName
        AnalyticsManager.isSubProcess = current != app
        AnalyticsManager.getInstance()
        // the rest only runs in the main process
        if (AnalyticsManager.isSubProcess) {
            return;
        }

        val root = StoragePaths.getRootDir()
        // One cleaner is built for each of the "proxy" and "crash" folders under the storage root;
        // the instances are not kept.
        LogFileCleaner(root, "proxy")
        LogFileCleaner(root, "crash")

        val mConfig = MainConfig.getInstance()
        val d1 = mConfig.getLong("video_ad_loaded_first_time", 0L)
        val date1: Date = Date(d1)
        val d2 = System.currentTimeMillis()
        val date2: Date = Date(d2)
        val c1 = Calendar.getInstance().apply {
            time = date1
        }
        val c2 = Calendar.getInstance().apply {
            time = date2
        }
        // Compares calendar days in the default time zone. The stored default 0 falls in 1970, so
        // the first run always resets. Example: stored 23:50 yesterday, now 00:10 gives a
        // different day, so the counters reset.
        if (!(c1[Calendar.YEAR] == c2[Calendar.YEAR]
                        && c1[Calendar.MONTH] == c2[Calendar.MONTH]
                        && c1[Calendar.DAY_OF_MONTH] == c2[Calendar.DAY_OF_MONTH])) {
            mConfig.putLong("video_ad_loaded_first_time", System.currentTimeMillis())
            mConfig.putBoolean("gift_everyday", false)
            // Zeros the rts counter and the "rwt" property, then saves the store once.
            LogStore.getSharedInstance().setRts(0)
            val logStore = LogStore.getSharedInstance()
            logStore.setIntProperty("rwt", 0)
            logStore.save()
        }

        val store = AppSettings.getInstance()
        // Integer division by the milliseconds in a day gives a UTC day number; for example,
        // 129600000 ms gives day 1. This boundary can differ from the local-time check above.
        val upgradedDay = store.getLong(store.lastUsedDayKey, 0L) / 86400000L
        if (upgradedDay != System.currentTimeMillis() / 86400000L) {
            store.putLong(store.lastUsedDayKey, System.currentTimeMillis())
            // A stored value of 0 means no earlier day was recorded, so the AdAnalytics prefs are
            // cleared only on later day changes.
            if (upgradedDay != 0L) {
                AdAnalytics.getInstance().prefs.edit().clear().apply()
            }
        }

        // The ad SDKs start only in the main process, after the daily counters are settled.
        HyBid.initialize("YOUR_HYBID_APP_TOKEN", this)
        AudienceNetworkAds.initialize(this)
        InMobiSdk.init(this, "YOUR_INMOBI_ACCOUNT_ID", null) { }
        MobileAds.initialize(this)

        val testDevices = listOf(
                "YOUR_TEST_DEVICE_ID"
        )
// Set your test devices.
        MobileAds.setRequestConfiguration(
                RequestConfiguration.Builder().setTestDeviceIds(testDevices).build()
        )

        AccountStore.instance.getAccount()

        // The flag is written false right after it is read, so only the first main-process start
        // asks for the referrer, and a failed connection is not retried.
        val isFirstUsed = ConfigStore.getMMKV("account_config").getBoolean("is_first_used", true)
        ConfigStore.getMMKV("account_config").encode("is_first_used", false)
        if (isFirstUsed) {
            val referrerClient = InstallReferrerClient.newBuilder(this).build()
            referrerClient.startConnection(InstallReferrerHandler(this, referrerClient))
        }

        // Registered only in the main process, so in subprocesses startedCount stays 0 and
        // isInForeground is false.
        registerActivityLifecycleCallbacks(ActivityLifecycleTracker())

    }

    /**
     * Each version threshold is checked on its own; an old version of 100 runs all three steps,
     * while 200050 runs only the last.
     */
    override fun onUpgrade(oldVersion: Int, version: Int) {
        ProfileConfig.getInstance().putString("current_profile_city", null)
        AppSettings.getInstance().reset()

        if (oldVersion < 200000) {
            FileUtils.deleteRecursively(File(CacheDirs.affixDirPath))
        }
        if (oldVersion < 200010) {
            val settings = AppSettings.getInstance()
            settings.putString(settings.adsConfigKey, "")
        }
        if (oldVersion < 200070) {
            FeedbackConfig.getInstance().setFeedbackImgPath("")
        }

        AnalyticsManager.getInstance().logEventWithParam("upgrade_version", "version", oldVersion.toString())
    }

    /**
     * Tracks activity counts to detect moving between background and foreground, and owns the jobs
     * started on the way to the background.
     */
    inner class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
        /**
         * Nothing in this class sets it to true; it is only read and cleared.
         */
        var needsLaunchCheck = false
        /**
         * Job launched when the last activity stops; it is cancelled on return before the check,
         * on the next background entry, or when every activity is destroyed.
         */
        var preloadJob: Job? = null
        var createdCount = 0
        /**
         * Auto-finish job for an ad activity left in the background; it is cancelled whenever any
         * activity starts or resumes.
         */
        var adJob: Job? = null

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            ++createdCount;
        }

        override fun onActivityStarted(activity: Activity) {
            adJob?.cancel()

            // startedCount is 0 only on the first start after a background period or cold launch.
            if (startedCount == 0) {
                if (needsLaunchCheck) {
                    // justLaunched uses up this one return: no welcome screen is shown, and both
                    // flags are cleared.
                    if (justLaunched) {
                        justLaunched = false
                        needsLaunchCheck = false
                    } else {
                        // Welcome, purchase, promotion, unlock and ad screens are never
                        // redirected, and neither is any premium account.
                        if (activity !is GUnlockActivity
                                && activity !is WelcomeActivity && activity !is GuidanceActivity
                                && activity !is PurchaseActivity
                                && activity !is PromotionActivity
                                && activity !is AdActivity
                                && activity !is AudienceNetworkActivity && activity !is NativeAdActivity
                                && !AccountStore.instance.getAccount().isPremium()) {

                            val intent = Intent(activity, WelcomeActivity::class.java)
                            // Activities that implement MarkerInterface ask the welcome screen not
                            // to preload an ad.
                            if (activity is MarkerInterface) {
                                intent.putExtra("need_preload_ad", false)
                            }
                            intent.putExtra("click_back_app", true)
                            activity.startActivity(intent)

                        }
                    }
                    needsLaunchCheck = false
                } else {
                    // Coming back before the check flag is set cancels the pending job, so a short
                    // trip to the background triggers nothing.
                    preloadJob?.cancel()
                    preloadJob = null
                }
            }

            ++startedCount
        }

        override fun onActivityResumed(activity: Activity) {
            currentActivity = activity
            adJob?.cancel()
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
            // When this reaches zero the app has gone to the background; the <= test also catches
            // counts that drop below zero.
            --startedCount
            if (startedCount <= 0) {
                EventBus.getDefault().post(BusEvent(4101, null, 2))

                preloadJob?.cancel()
                // Any earlier job is cancelled first, and the new one runs in GlobalScope, so it
                // outlives the activity.
                preloadJob = GlobalScope.launch(block = DelayedFlagSetter(this))
                // Only an ad activity that is still alive when backgrounded is handed to
                // AutoFinishActivity.
                if ((activity is AudienceNetworkActivity || activity is AdActivity
                                        || activity is NativeAdActivity) && !activity.isFinishing
                        && !activity.isDestroyed
                ) {
                    adJob = GlobalScope.launch(block = AutoFinishActivity(activity))
                }
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {
            --createdCount;
            // When the last activity is gone, the preload job stops and every mainHandler callback
            // is dropped, including those posted by other code.
            if (createdCount <= 0) {
                preloadJob?.cancel()
                preloadJob = null
                mainHandler.removeCallbacksAndMessages(null)
            }
        }
    }


}
