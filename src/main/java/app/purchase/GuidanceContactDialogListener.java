/*
 * Dialog callbacks for a GuidanceActivity. A button click with a true flag triggers
 * showGuideDelayed. A link click opens FeedbackActivity only when the link text matches the
 * contact-us string.
 */
package app.purchase;

import android.app.Dialog;
import android.content.Intent;

import app.dialog.DialogListenerAdapter;

import com.torbelia.proxy.fast.purchase.ui.GuidanceActivity;
import com.torbelia.proxy.fast.slide.FeedbackActivity;

import org.jetbrains.annotations.Nullable;

import vpn.fastvpn.freevpn.R;

public final class GuidanceContactDialogListener extends DialogListenerAdapter {
    public final GuidanceActivity activity;

    public GuidanceContactDialogListener(GuidanceActivity guidanceActivity) {
        this.activity = guidanceActivity;
    }

    @Override
    public void onButtonClick(@Nullable Dialog dialog, boolean z) {
        if (z) {
            GuidanceActivity.showGuideDelayed(this.activity);
        }
    }

    @Override
    public void onLinkClick(@Nullable String str) {
        // A null link never equals the resource string, so nothing opens.
        if (java.util.Objects.equals(str, this.activity.getString(R.string.contact_us_small))) {
            this.activity.startActivity(new Intent(this.activity, FeedbackActivity.class));
        }
    }
}
