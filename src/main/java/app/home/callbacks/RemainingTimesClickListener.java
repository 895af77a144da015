/*
 * Click handler that hides the activity's content view and shows how many views remain, read from
 * the shared LogStore instance.
 */
package app.home.callbacks;

import android.view.View;

import com.torbelia.proxy.fast.base.view.RtlTextView;
import com.torbelia.proxy.fast.home.ui.MainActivity;

import java.util.Arrays;

import app.config3.LogStore;
import vpn.fastvpn.freevpn.R;

public final class RemainingTimesClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public RemainingTimesClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        View contentView = this.activity.contentView;
        contentView.setVisibility(View.GONE);
        LogStore.Companion companion = LogStore.Companion;
        int remainingCount = companion.getSharedInstance().getRemainingCount();
        // The cached view is cast to RtlTextView, so this id must refer to a view of that type or
        // the cast throws.
        RtlTextView rtlTextView = (RtlTextView) this.activity.findCachedView(R.id.tv_remaining_times);
        String string = this.activity.getString(R.string.remaining_times_to_watch);
        // The count fills the string's single format specifier; for example, a remaining count of
        // 3 is inserted as 3.
        String format = String.format(string, Arrays.copyOf(new Object[]{Integer.valueOf(remainingCount)}, 1));
        rtlTextView.setText(format);
    }
}
