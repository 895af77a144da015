package unnamed

import android.content.Intent
import app.config3.ProxyEnvironment
import com.proxy.core.bg.BaseService
import com.torbelia.proxy.fast.connect.api.entity.ConnectInfo
import com.torbelia.proxy.fast.home.ui.MainActivity
import com.torbelia.proxy.fast.purchase.ui.PurchaseActivity
import kotlin.jvm.internal.Lambda
import vpn.fastvpn.freevpn.R

/**
 * The merged view actions ConnectPresenter posts to MainActivity (withView); kind picks the action
 * and arg is its argument. The named ones are the constants of AdPlacement, ConnectState,
 * PresenterTasks, ViewCommands and ViewChecks.
 */
class ConnectOptionAction(@JvmField val kind: Int, @JvmField val arg: Any?) : Lambda<Any?>(1), (Any?) -> Any? {

    override fun invoke(view: Any?): Any? {
        val act = view as MainActivity
        when (kind) {
            // the smart connect picked this server
            1 -> {
                val option = arg as ConnectInfo.OptionInfo
                act.showChosenServer(option.cityName, option.countryCode)
            }
            // the connect attempt was canceled: the view goes back to the service state
            3 -> act.onServiceState(ProxyEnvironment.state)
            // the marquee text from the server
            4 -> act.showMarquee(arg as String)
            // a message from the server
            2 -> act.toast(arg as String)
            // the state the service reports
            5 -> act.onServiceState(arg as BaseService.State)
            10 -> act.startActivity(Intent(act, PurchaseActivity::class.java))
            11, 15, 21 -> act.onServiceState(BaseService.State.Connecting)
            12 -> act.onServiceState(BaseService.State.Stopping)
            // queued until an ad closes: by then the service may already have got there
            41 -> act.onServiceState(
                if (ProxyEnvironment.state == BaseService.State.Stopped || ProxyEnvironment.state == BaseService.State.Idle) ProxyEnvironment.state
                else BaseService.State.Stopping
            )
            42 -> act.onServiceState(if (ProxyEnvironment.isConnected()) BaseService.State.Connected else BaseService.State.Connecting)
            13 -> act.toast(act.getString(R.string.relogin_tip))
            14, 17 -> act.showAdDialog(false)
            16, 51 -> act.onServiceState(ProxyEnvironment.state)
            18 -> act.toast(act.getString(R.string.connect_forbidden))
            19 -> act.toast(act.getString(R.string.device_limit_tip))
            20 -> act.onServiceState(BaseService.State.Idle)
            22 -> act.showPremiumCountdown()
            30 -> act.checkNetworkUnavailable()
            31 -> return !act.checkNetworkUnavailable()
            40 -> act.onServiceState(BaseService.State.Connected)
            // connected: the result screen follows
            50 -> {
                act.onServiceState(BaseService.State.Connected)
                act.showResult(true)
            }
            60 -> act.toast(act.getString(R.string.not_connected_tip))
            else -> throw NullPointerException()
        }
        return Unit
    }
}

/** The placement actions; the object itself is the error dialog's reconnect. */
object AdPlacement : (Any?) -> Any? {
    @JvmField val PREMIUM_REQUIRED = ConnectOptionAction(10, null)
    @JvmField val SMART_CONNECTING = ConnectOptionAction(11, null)
    @JvmField val DISCONNECTING = ConnectOptionAction(12, null)
    @JvmField val RELOGIN_REQUIRED = ConnectOptionAction(13, null)
    @JvmField val COUNTDOWN_STOPPED = ConnectOptionAction(14, null)
    @JvmField val CONNECTING = ConnectOptionAction(15, null)
    @JvmField val DISCONNECT_AD_CLOSED = ConnectOptionAction(16, null)
    @JvmField val AD_ERROR = ConnectOptionAction(17, null)
    @JvmField val CONNECT_FORBIDDEN = ConnectOptionAction(18, null)
    @JvmField val DEVICE_LIMIT = ConnectOptionAction(19, null)
    @JvmField val CONNECT_FAILED = ConnectOptionAction(20, null)
    @JvmField val CONNECT_STARTED = ConnectOptionAction(21, null)
    @JvmField val REWARD = ConnectOptionAction(22, null)

    override fun invoke(view: Any?): Any? {
        val act = view as MainActivity
        act.connectVpn(act.isPremium, "reconnect")
        return Unit
    }
}

object ConnectState {
    @JvmField val CONNECTED = ConnectOptionAction(40, null)
    @JvmField val DISCONNECTING = ConnectOptionAction(41, null)
    @JvmField val CONNECTING = ConnectOptionAction(42, null)
}

object PresenterTasks {
    @JvmField val unlockAd = ConnectOptionAction(50, null)
    @JvmField val preloadRequested = ConnectOptionAction(51, null)
}

object ViewCommands {
    @JvmField val notConnected = ConnectOptionAction(60, null)
}

