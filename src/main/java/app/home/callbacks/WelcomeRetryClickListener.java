/*
 * Click handler that sends the welcome screen straight to the main screen through navigateToMain,
 * the same call WelcomeAdListener makes when an ad closes in the foreground.
 */
package app.home.callbacks;

import android.view.View;

import com.torbelia.proxy.fast.home.ui.WelcomeActivity;

public final class WelcomeRetryClickListener implements View.OnClickListener {
    public final WelcomeActivity activity;

    public WelcomeRetryClickListener(WelcomeActivity welcomeActivity) {
        this.activity = welcomeActivity;
    }

    @Override
    public final void onClick(View view) {
        WelcomeActivity welcomeActivity = this.activity;
        boolean hotStart = WelcomeActivity.hotStart;
        welcomeActivity.navigateToMain();
    }
}
