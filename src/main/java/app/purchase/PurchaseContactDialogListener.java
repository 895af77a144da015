/*
 * Dialog callbacks for a PurchaseActivity. A button click with a true flag runs
 * checkSubscriptionStatus. A link click opens FeedbackActivity only when the link text matches the
 * contact-us string.
 */
package app.purchase;

import android.app.Dialog;
import android.content.Intent;

import app.dialog.DialogListenerAdapter;

import com.torbelia.proxy.fast.purchase.ui.PurchaseActivity;
import com.torbelia.proxy.fast.slide.FeedbackActivity;

import org.jetbrains.annotations.Nullable;

import vpn.fastvpn.freevpn.R;

public final class PurchaseContactDialogListener extends DialogListenerAdapter {
    public final PurchaseActivity activity;

    public PurchaseContactDialogListener(PurchaseActivity purchaseActivity) {
        this.activity = purchaseActivity;
    }

    @Override
    public void onButtonClick(@Nullable Dialog dialog, boolean z) {
        if (z) {
            PurchaseActivity.checkSubscriptionStatus(this.activity);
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
