/*
 * Click handler that switches to a chosen proxy mode and connects at once. It hides the protocol
 * ad view, saves the mode in the profile config, selects it in the UI and then starts the VPN
 * connection.
 */
package app.home.callbacks;

import android.view.View;

import app.config2.ProfileConfig;
import com.torbelia.proxy.fast.home.ui.MainActivity;

public final class ConnectButtonClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final String target;

    public ConnectButtonClickListener(MainActivity mainActivity, String str) {
        this.activity = mainActivity;
        this.target = str;
    }

    @Override
    public final void onClick(View view) {
        View protocolAdView = this.activity.protocolAdView;
        protocolAdView.setVisibility(View.GONE);
        ProfileConfig companion = ProfileConfig.instance;
        ProfileConfig.getInstance().setProxyMode(this.target);
        this.activity.selectProtocol(this.target, true);
        MainActivity mainActivity = this.activity;
        // The activity's premium flag is read at click time and passed with a label for this
        // button.
        mainActivity.connectVpn(mainActivity.isPremium, "big-connect-button");
    }
}
