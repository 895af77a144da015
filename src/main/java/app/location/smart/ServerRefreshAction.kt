/*
 * Runs on the server screen after the country list loads. It rebuilds the adapter's tree items
 * from the loader's countries. It then either starts a fresh speed test, reuses a cached result,
 * or just enables the speed buttons and hides the loading layout. A cached result is reused only
 * when the saved user_state_speed matches the current user state.
 */
package app.location.smart

import android.view.View
import android.widget.RelativeLayout
import com.torbelia.proxy.fast.location.ui.ServerActivity
import app.account.signin.AccountStore
import com.torbelia.proxy.fast.location.view.treerecyclerview.ItemHelperFactory
import app.config2.MainConfig
import app.config3.ProxyEnvironment

class ServerRefreshAction(private val loader: SmartLocationLoader) : (ServerView) -> Unit {

    override fun invoke(presenter: ServerView) {
        val countries = loader.viewModel.countryList
        // The cast throws unless the view is a ServerActivity.
        presenter as ServerActivity
        val items = ItemHelperFactory.createItems(countries, null)
        val adapter = presenter.adapter.itemManager
        if (adapter != null) adapter.setItems(items)

        val cachedSpeed = MainConfig.getInstance().getString("speed_test_result", "")
        // While connected, a fresh test is never started, and without a usable cache the buttons
        // are simply re-enabled.
        if (ProxyEnvironment.instance.isConnected()) {
            if (cachedSpeed == null || cachedSpeed.isEmpty()) {
                presenter.setSpeedButtonsEnabled(true)
                presenter.findViewById<RelativeLayout>(vpn.fastvpn.freevpn.R.id.layout_loading).visibility = View.GONE
            } else {
                val savedMode = MainConfig.getInstance().getBoolean("user_state_speed", false)
                if (AccountStore.getInstance().userState() == savedMode) {
                    presenter.startSpeedTest(false, cachedSpeed)
                } else {
                    presenter.setSpeedButtonsEnabled(true)
                    presenter.findViewById<RelativeLayout>(vpn.fastvpn.freevpn.R.id.layout_loading).visibility = View.GONE
                }
            }
        } else if (presenter.doSpeed) {
            presenter.doSpeed = false
            presenter.startSpeedTest(true)
        } else if (cachedSpeed != null && cachedSpeed.isNotEmpty() && AccountStore.getInstance().userState() == MainConfig.getInstance().getBoolean("user_state_speed", false)) {
            presenter.startSpeedTest(false, cachedSpeed)
        } else {
            presenter.startSpeedTest(true)
        }
    }
}
