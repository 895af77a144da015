/*
 * Click handler that hides the protocol ad view and reselects the proxy mode already saved in the
 * profile config. This returns the UI to the stored choice without changing it.
 */
package app.home.callbacks;

import android.view.View;

import app.config2.ProfileConfig;
import com.torbelia.proxy.fast.home.ui.MainActivity;

public final class MainHideClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainHideClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        View protocolAdView = this.activity.protocolAdView;
        protocolAdView.setVisibility(View.GONE);
        MainActivity mainActivity = this.activity;
        ProfileConfig companion = ProfileConfig.instance;
        mainActivity.selectProtocol(ProfileConfig.getInstance().getProxyMode(), true);
    }
}
