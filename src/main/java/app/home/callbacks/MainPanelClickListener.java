/*
 * Click handler that asks the activity's view stack to hide its top visible view, and does nothing
 * else.
 */
package app.home.callbacks;

import android.view.View;

import com.torbelia.proxy.fast.home.ui.MainActivity;

public final class MainPanelClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainPanelClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.viewStack.hideTopVisible();
    }
}
