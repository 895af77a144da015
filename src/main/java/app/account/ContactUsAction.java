/*
 * Dialog link handler that opens FeedbackActivity only for a link whose type equals the
 * contact_us_small string. Any other type, including null, is ignored.
 */
package app.account;

import android.app.Activity;
import android.content.Intent;

import com.torbelia.proxy.fast.slide.FeedbackActivity;

import org.jetbrains.annotations.Nullable;

import vpn.fastvpn.freevpn.R;

import app.dialog.DialogListenerAdapter;

public final class ContactUsAction extends DialogListenerAdapter {
    public final Activity activity;

    public ContactUsAction(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onLinkClick(@Nullable String type) {
        if (java.util.Objects.equals(type, activity.getString(R.string.contact_us_small))) {
            activity.startActivity(new Intent(activity, FeedbackActivity.class));
        }
    }

}
