/*
 * Dialog callbacks for a PromotionActivity. A button click with a true flag schedules the
 * activity's delayed check. A link click opens FeedbackActivity only when the link text matches
 * the contact-us string.
 */
package app.proxy.ui;

import android.app.Dialog;
import android.content.Intent;

import app.dialog.DialogListenerAdapter;

import com.torbelia.proxy.fast.slide.FeedbackActivity;
import com.torbelia.proxy.fast.slide.PromotionActivity;

import org.jetbrains.annotations.Nullable;

import vpn.fastvpn.freevpn.R;

public final class PromotionContactDialogListener extends DialogListenerAdapter {
    public final PromotionActivity activity;

    public PromotionContactDialogListener(PromotionActivity promotionActivity) {
        this.activity = promotionActivity;
    }

    @Override
    public void onButtonClick(@Nullable Dialog dialog, boolean z) {
        // A false flag does nothing.
        if (z) {
            PromotionActivity.scheduleDelayedCheck(this.activity);
        }
    }

    @Override
    public void onLinkClick(@Nullable String str) {
        // Objects.equals handles a null link: null never matches the resource string, so nothing
        // opens.
        if (java.util.Objects.equals(str, this.activity.getString(R.string.contact_us_small))) {
            this.activity.startActivity(new Intent(this.activity, FeedbackActivity.class));
        }
    }
}
