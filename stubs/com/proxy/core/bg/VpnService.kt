// Stand-in for the VPN core's VpnService (com.proxy.core.bg.VpnService). The real one runs the
// native tunnel (libss-local / libtlss) behind a TUN device; here the tunnel is a plain stand-in
// that carries no traffic. The service side the app's code implies runs for real: the
// IFastService binder (bound with action com.github.shadowsocks.SERVICE), callbacks, state
// changes, stop through the CLOSE/ERROR broadcasts and app/service/ServiceStopCoroutine, the
// optional auto disconnect and the reward-time countdown.
package com.proxy.core.bg

import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Process
import android.util.Log
import app.config3.LogStore
import app.config3.ProxyEnvironment
import app.service.ProxyService
import app.service.ServiceController
import app.service.ServiceNotification
import com.proxy.core.aidl.IFastService
import com.proxy.core.aidl.IFastServiceCallback
import com.proxy.core.base.BootReceiver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class VpnService : android.net.VpnService(), ProxyService {

    /** Thrown by the real tunnel when the system refuses the TUN device. */
    class NullConnectionException : NullPointerException("Failed to start VPN service")

    override val controller = ServiceController(this)
    override var label: String = ""
        private set

    private val handler = Handler(Looper.getMainLooper())
    private var autoDisconnectMs = 0L
    private var deliveredKey: String? = null

    // reward countdown
    private var rewardTotalMs = 0L
    private var rewardRemainMs = 0L
    private val rewardTick = object : Runnable {
        override fun run() {
            if (controller.state != BaseService.State.Connected) return
            rewardRemainMs = (rewardRemainMs - 1000L).coerceAtLeast(0L)
            LogStore.getSharedInstance().setConnectedTime(rewardRemainMs / 1000L)
            if (rewardRemainMs == 0L) {
                controller.broadcaster.broadcast { it.rewardTimeElapses() }
            } else {
                controller.broadcaster.broadcast { it.rewardTimeTick(rewardRemainMs, rewardTotalMs) }
                handler.postDelayed(this, 1000L)
            }
        }
    }
    private val autoDisconnect = Runnable { ProxyEnvironment.broadcastState(false) }

    private val binder = object : IFastService.Stub() {
        override fun getState(): Int = controller.state.ordinal
        override fun getProfileName(): String = label
        override fun onUseRewardTime(wake: Boolean) {
            handler.post { startRewardCountdown(wake) }
        }
        override fun onStopClicked() {
            handler.post { ProxyEnvironment.broadcastState(false) }
        }
        override fun onDeliver(firstParseKey: String?) {
            deliveredKey = firstParseKey
        }
        override fun registerCallback(cb: IFastServiceCallback?) = controller.broadcaster.registerCallback(cb)
        override fun unregisterCallback(cb: IFastServiceCallback?) = controller.broadcaster.unregisterCallback(cb)
    }

    override fun onBind(intent: Intent): IBinder? {
        if (intent.action == "com.github.shadowsocks.SERVICE") {
            autoDisconnectMs = intent.getLongExtra("auto_disconnect", 0L)
            return binder
        }
        return super.onBind(intent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (controller.state == BaseService.State.Connecting || controller.state == BaseService.State.Connected) {
            return START_NOT_STICKY
        }
        val profile = try { ProxyEnvironment.readProfile() } catch (e: Exception) { null }
        if (profile == null) {
            controller.changeState(BaseService.State.Stopped, "no profile")
            stopSelf()
            return START_NOT_STICKY
        }
        controller.primaryProfile = profile
        label = profile.name.ifEmpty { profile.cityName }
        controller.registerReceiver()
        controller.changeState(BaseService.State.Connecting, null)
        controller.tracker = ServiceNotification(this, label)
        BootReceiver.setEnabled(profile.autoStart)
        // stand-in tunnel: nothing is established; the service reports the tunnel up
        handler.post {
            if (controller.state != BaseService.State.Connecting) return@post
            controller.changeState(BaseService.State.Connected, label)
            if (autoDisconnectMs > 0) handler.postDelayed(autoDisconnect, autoDisconnectMs)
        }
        return START_NOT_STICKY
    }

    /** Starts (or, with wake, restarts with the new total) the countdown of the stored reward time. */
    private fun startRewardCountdown(wake: Boolean) {
        if (controller.state != BaseService.State.Connected) return
        if (rewardRemainMs > 0 && !wake) return
        handler.removeCallbacks(rewardTick)
        rewardTotalMs = LogStore.getSharedInstance().getConnectedTime() * 1000L
        rewardRemainMs = rewardTotalMs
        if (rewardTotalMs <= 0) return
        controller.broadcaster.broadcast { it.rewardTimeTick(rewardRemainMs, rewardTotalMs) }
        handler.postDelayed(rewardTick, 1000L)
    }

    override fun launchIn(scope: CoroutineScope) {
        scope.launch {
            handler.removeCallbacks(rewardTick)
            handler.removeCallbacks(autoDisconnect)
            rewardRemainMs = 0L
        }
    }

    override fun showError(reason: String) {
        if (reason.isNotEmpty()) Log.w("VpnService", "stopped: $reason")
    }

    override fun stopProcess() {
        stopSelf()
        Process.killProcess(Process.myPid())
    }

    override fun onRevoke() {
        controller.stopRunner(false, "revoked")
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
