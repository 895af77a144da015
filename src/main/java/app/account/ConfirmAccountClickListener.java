/*
 * Handles the confirm button of the account chooser overlay. When row 1, the incoming account, is
 * checked, it applies that account's status and refreshes the screen. In every case it then
 * removes the overlay from its container.
 */
package app.account;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.torbelia.proxy.fast.connect.api.entity.UserStatusInfo;
import com.torbelia.proxy.fast.home.ui.MainActivity;

import vpn.fastvpn.freevpn.R;

import app.account.signin.AccountStore;
import app.home.callbacks.MarkerInterface;

public final class ConfirmAccountClickListener implements View.OnClickListener {
    public final Activity activity;
    public final View view;
    public final AccountStatusPresenter presenter;
    public final UserStatusInfo info;
    public final ViewGroup container;

    public ConfirmAccountClickListener(AccountStatusPresenter presenter, View view, UserStatusInfo info, Activity activity, ViewGroup container) {
        this.presenter = presenter;
        this.view = view;
        this.info = info;
        this.activity = activity;
        this.container = container;
    }

    @Override
    public final void onClick(View v) {
        View view = ConfirmAccountClickListener.this.view;
        RadioButton rb_1 = (RadioButton) view.findViewById(R.id.rb_1);

        if (rb_1.isChecked()) {
            // applyUserStatus leaves the stored email unchanged when info has none, so it is
            // cleared here to stop the previous account's email from carrying over.
            if (info.isEmailNull()) {
                AccountStore.Companion.getInstance().setUserEmail(null);
            }
            presenter.applyUserStatus(info);
            ((MainActivity) (MarkerInterface) activity).onResume();
        }
        container.removeView(ConfirmAccountClickListener.this.view);
    }
}
