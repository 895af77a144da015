package app.home.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.torbelia.proxy.fast.base.APP;

import app.support.helper.SupportHelper;

/**
 * Opens the given link, or this package's store page when the link is null or empty.
 */
public final class LinkClickListener implements View.OnClickListener {
    public final String url;
    public final String packageName;

    public LinkClickListener(String url, String packageName) {
        this.url = url;
        this.packageName = packageName;
    }

    @Override
    public final void onClick(View view) {
        // Without a link, fall back to the store page of the given package
        if (this.url == null || this.url.length() == 0) {
            SupportHelper.INSTANCE.openInPlayStore(this.packageName);
            return;
        }
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(this.url));
            // FLAG_ACTIVITY_NEW_TASK is needed because the application context, not an activity,
            // starts this intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            APP.getAppContext().startActivity(intent);
        } catch (Exception e) {
        }
    }
}
