/*
 * Dialog link handler that opens FeedbackActivity for any link, ignoring the link type, and
 * attaches device info built together with the stored error code.
 */
package app.account;

import android.app.Activity;
import android.content.Intent;

import com.torbelia.proxy.fast.slide.FeedbackActivity;

import org.jetbrains.annotations.Nullable;

import app.dialog.DialogListenerAdapter;
import app.support.helper.SupportHelper;

public final class FeedbackErrorAction extends DialogListenerAdapter {
    public final Activity activity;
    public final int errorCode;

    public FeedbackErrorAction(Activity activity, int errorCode) {
        super();
        this.activity = activity;
        this.errorCode = errorCode;
    }

    @Override
    public void onLinkClick(@Nullable String type) {
        Intent intent = new Intent(activity, FeedbackActivity.class);
        // The code is passed as text under the errorInfo extra, e.g. code 10030 reaches
        // getDeviceInfo as "10030".
        intent.putExtra(
                "errorInfo",
                SupportHelper.INSTANCE.getDeviceInfo(activity, String.valueOf(errorCode))
        );

        activity.startActivity(intent);
    }
}
