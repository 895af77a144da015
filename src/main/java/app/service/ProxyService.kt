package app.service

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.RemoteException
import android.util.Log
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import app.config3.ProxyEnvironment
import app.config3.ServerProfile
import com.proxy.core.aidl.IFastServiceCallback
import com.proxy.core.bg.BaseService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.BroadcastActionHandler
import vpn.fastvpn.freevpn.R

/**
 * The service side of the VPN: the running Android service (com.proxy.core.bg.VpnService) seen
 * through what the app's code asks of it.
 */
interface ProxyService {
    val controller: ServiceController

    /** The name of the running profile, sent with every state change. */
    val label: String

    /** Same object as controller: BroadcastActionHandler drives the runner through it. */
    val runner: ServiceController get() = controller

    /** Closes the tunnel inside the given scope. */
    fun launchIn(scope: CoroutineScope)

    fun showError(reason: String)

    /** Ends the whole service process. */
    fun stopProcess()
}

/** Holder of the notification tracker that CountdownCallbackHandler updates. */
interface CountdownOwner {
    val tracker: ServiceNotification
}

/** The callbacks the binder's clients registered; each state change and reward tick goes to all. */
class CallbackBroadcaster {
    private val callbacks = LinkedHashSet<IFastServiceCallback>()

    @Synchronized
    fun registerCallback(cb: IFastServiceCallback?) {
        if (cb != null && callbacks.none { it.asBinder() == cb.asBinder() }) callbacks.add(cb)
    }

    @Synchronized
    fun unregisterCallback(cb: IFastServiceCallback?) {
        if (cb != null) callbacks.removeAll { it.asBinder() == cb.asBinder() }
    }

    fun broadcast(call: (IFastServiceCallback) -> Unit) {
        val snapshot = synchronized(this) { callbacks.toList() }
        for (cb in snapshot) {
            try {
                call(cb)
            } catch (e: RemoteException) {
                unregisterCallback(cb)
            }
        }
    }
}

/**
 * Run state of the service: the job that starts the tunnel, the broadcast receiver (registered
 * while `stopping` is true), the foreground notification tracker and the profiles in use.
 */
class ServiceController(val service: ProxyService) {
    var state: BaseService.State = BaseService.State.Idle
    var job: Job? = null
    var stopping = false
    val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            BroadcastActionHandler(0, service).invoke(context, intent)
        }
    }
    var tracker: ServiceNotification? = null
    var primaryProfile: ServerProfile? = null
    var secondaryProfile: ServerProfile? = null
    val broadcaster = CallbackBroadcaster()
    private var stopJob: Job? = null

    fun changeState(s: BaseService.State, msg: String?) {
        if (state == s && msg == null) return
        state = s
        broadcaster.broadcast { it.stateChanged(s.ordinal, msg) }
    }

    /** Registers the CLOSE/ERROR/RELOAD/shutdown receiver once. */
    fun registerReceiver() {
        if (stopping) return
        val filter = IntentFilter().apply {
            addAction("com.github.shadowsocks.RELOAD")
            addAction("com.github.shadowsocks.CLOSE")
            addAction("com.github.shadowsocks.ERROR")
            addAction(Intent.ACTION_SHUTDOWN)
        }
        (service as Context).registerReceiver(receiver, filter)
        stopping = true
    }

    /** Restarts the tunnel with the saved profile. */
    fun reload() {
        (service as Context).startService(Intent(service as Context, service.javaClass))
    }

    /** The user's stop: the tunnel goes down and the state moves to Stopping. */
    fun stopProxy() {
        if (state == BaseService.State.Stopping || state == BaseService.State.Stopped) return
        changeState(BaseService.State.Stopping, null)
    }

    /** Stops and tears the service down; exitApp ends the whole process. */
    fun stopRunner(exitApp: Boolean, reason: String) {
        if (stopJob?.isActive == true) return
        changeState(BaseService.State.Stopping, null)
        stopJob = GlobalScope.launch(kotlinx.coroutines.Dispatchers.Main) {
            ServiceStopCoroutine(service, reason, exitApp).run()
        }
    }

    fun finish() = stopRunner(false, "")

    fun onShutdown() = stopRunner(true, "shutdown")
}

/**
 * The foreground notification of the running service. While a reward countdown runs it shows
 * the remaining time (CountdownCallbackHandler); the callback is registered with the service's
 * broadcaster only while the screen is on.
 */
class ServiceNotification(val service: ProxyService, profileName: String) : CountdownOwner {
    override val tracker: ServiceNotification get() = this
    val notificationManager = lazy { (service as Context).getSystemService(Context.NOTIFICATION_SERVICE) }
    val callback = lazy { CountdownCallbackHandler(this) }
    var registered = false
    var rewardActive = false
    var remoteViews: RemoteViews? = null
    val builder: NotificationCompat.Builder
    val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_SCREEN_ON -> register()
                Intent.ACTION_SCREEN_OFF -> unregister()
            }
        }
    }

    init {
        val context = service as Context
        builder = NotificationCompat.Builder(context, "service-vpn")
            .setWhen(0)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(profileName)
            .setContentIntent(ProxyEnvironment.configureIntent.invoke(context))
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setOngoing(true)
        context.registerReceiver(receiver, IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_SCREEN_OFF)
        })
        register()
        (service as Service).startForeground(10010, builder.build())
    }

    private fun register() {
        if (registered) return
        service.controller.broadcaster.registerCallback(callback.value)
        registered = true
    }

    private fun unregister() {
        if (!registered) return
        service.controller.broadcaster.unregisterCallback(callback.value)
        registered = false
    }

    /**
     * A countdown of totalMs begins (ended = false) or the reward time is used up (ended = true):
     * the notification goes back to the plain one and the countdown view is rebuilt next time.
     */
    fun refresh(context: Context, totalMs: Long, ended: Boolean) {
        rewardActive = !ended && totalMs > 0
        remoteViews = null
        builder.setCustomContentView(null)
        builder.setContentText(if (rewardActive) context.getString(R.string.notifi_title) else null)
        (service as Service).startForeground(10010, builder.build())
    }
}


