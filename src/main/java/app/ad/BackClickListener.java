/*
 * Click listener that sends a view tap to NativeAdActivity.onBackPressed, so tapping behaves like
 * the system back key.
 */
package app.ad;

import android.view.View;

import com.torbelia.proxy.fast.ad.NativeAdActivity;

public final class BackClickListener implements View.OnClickListener {
    public final NativeAdActivity activity;

    public BackClickListener(NativeAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
