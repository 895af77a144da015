/*
 * Dialog listener for a connection error. A positive button press runs a shared action through the
 * presenter, and tapping the contact link opens the feedback screen with device details built from
 * the stored error text.
 */
package app.home.callbacks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import app.dialog.DialogListenerAdapter;
import app.support.helper.SupportHelper;
import com.torbelia.proxy.fast.slide.FeedbackActivity;

import org.jetbrains.annotations.Nullable;

import unnamed.AdPlacement;
import vpn.fastvpn.freevpn.R;

public final class FeedbackDialogCallback extends DialogListenerAdapter {
    public final ConnectPresenter owner;
    public final Activity activity;
    public final String errorInfo;

    public FeedbackDialogCallback(ConnectPresenter connectPresenter, Activity activity, String str) {
        this.owner = connectPresenter;
        this.activity = activity;
        this.errorInfo = str;
    }

    @Override
    public void onButtonClick(@Nullable Dialog dialog, boolean z) {
        if (z) {
            // A negative press does nothing; only a positive one reaches the presenter.
            this.owner.withView(AdPlacement.INSTANCE);
        }
    }

    @Override
    public void onLinkClick(@Nullable String str) {
        // Screens that are finishing or destroyed are skipped. Only two link texts, the small
        // contact-us text and the email text, open feedback; any other link does nothing.
        if (!this.activity.isFinishing() && !this.activity.isDestroyed() && (TextUtils.equals(str, this.activity.getString(R.string.contact_us_small)) || TextUtils.equals(str, this.activity.getString(R.string.home_email)))) {
            Intent intent = new Intent(this.activity, FeedbackActivity.class);
            // The error text goes through SupportHelper, so the feedback screen receives it
            // combined with device info under the errorInfo extra.
            intent.putExtra("errorInfo", SupportHelper.INSTANCE.getDeviceInfo(this.activity, this.errorInfo));
            this.activity.startActivity(intent);
        }
    }
}
