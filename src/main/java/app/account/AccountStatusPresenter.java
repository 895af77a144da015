/*
 * Writes a fetched account status into the shared account stores, shows an overlay that lets the
 * user choose between that incoming account and the one already stored, and shows a success or
 * error dialog for a result code. Every entry point reaches the screen through a weak reference to
 * the activity and does nothing once that reference is cleared. The chooser overlay gives its
 * radio buttons to OnRadioCheckedListener and its confirm button to ConfirmAccountClickListener,
 * which calls back into applyUserStatus when the incoming account is picked. Link clicks in the
 * dialog go to FeedbackErrorAction together with the result code.
 */
package app.account;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torbelia.proxy.fast.base.view.RtlTextView;
import com.torbelia.proxy.fast.connect.api.entity.UserStatusInfo;
import com.torbelia.proxy.fast.home.ui.MainActivity;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

import vpn.fastvpn.freevpn.R;

import app.account.signin.AccountStore;
import app.account.signin.ProfileNotifier;
import app.config2.ProfileConfig;
import app.dialog.ErrorTipDialog;
import app.home.callbacks.MarkerInterface;

public final class AccountStatusPresenter {

    /**
     * Held weakly so a presenter that outlives the screen does not keep the activity alive; each
     * method reads it again and stops when it returns null.
     */
    public final WeakReference<Activity> activityRef;

    public AccountStatusPresenter(@NotNull WeakReference<Activity> activityRef) {
        this.activityRef = activityRef;
    }

    /**
     * Stores the token, user type, login flag, email, VIP level, device count and expiry, then
     * refreshes the screen through onResume. The email is written only when present, so an info
     * without an email leaves the previously stored email in place.
     */
    public final void applyUserStatus(UserStatusInfo info) {
        AccountStatusPresenter presenter = this;
        // store the chosen account's status and refresh the main screen
        ProfileConfig config = ProfileConfig.getInstance();
        ProfileConfig.getInstance().putString("token", info.getToken());
        ProfileNotifier.Companion.updateUserType(info.getType());

        AccountStore.Companion.getInstance().setLogined(true);

        if (!info.isEmailNull()) {
            AccountStore.Companion.getInstance().setUserEmail(info.getEmail());
        }

        AccountStore.Companion.getInstance().setVipLevel(info.getVipLevel());
        // The device count is the size of the active device list, e.g. an info listing three
        // active devices stores 3.
        AccountStore.Companion.getInstance().setDeviceCount(info.getActiveDeviceList().size());
        // A missing expiry record stores 0 instead of keeping the old expiry.
        AccountStore.Companion.getInstance().setProExpireTime(info.getExpiredInfo() != null ? info.getExpiredInfo().getTimeStamp() : 0L);

        Activity activity = presenter.activityRef.get();
        if (activity != null) {
            // Only MarkerInterface activities are refreshed, and the cast requires such an
            // activity to be a MainActivity.
            if (activity instanceof MarkerInterface) {
                ((MainActivity) (MarkerInterface) activity).onResume();
            }
        }
    }

    /**
     * Builds two rows. Row 1 shows the incoming info and starts unchecked; row 2 shows the account
     * already held in AccountStore and starts checked, so confirming without a change keeps the
     * current account.
     */
    public final void showAccountChooser(UserStatusInfo info) {
        AccountStatusPresenter presenter = this;
        Activity activity = presenter.activityRef.get();
        if (activity != null) {
            ExpiryDateFormatter formatter = new ExpiryDateFormatter(activity);
            ProBadgeBinder binder = ProBadgeBinder.INSTANCE;

            if (activity instanceof MarkerInterface) {
                View view = LayoutInflater.from(activity).inflate(R.layout.layout_choose_account, null);
                View rootView = ((MainActivity) (MarkerInterface) activity).findViewById(R.id.root_view);
                ViewGroup container = (ViewGroup) rootView;
                // A value of -1 is MATCH_PARENT for both width and height, so the overlay covers
                // the whole root view until the confirm listener removes it.
                container.addView(view, new ViewGroup.LayoutParams(-1, -1));

                // Only the types "purchase" and "charge" count as pro; a null type or any other
                // string passes false to both the formatter and the badge.
                boolean isPro = (java.util.Objects.equals(info.getType(), "purchase") || java.util.Objects.equals(info.getType(), "charge"));
                UserStatusInfo.ExpiredInfo expiredInfo = info.getExpiredInfo();
                // The returned pair is used as (level text, end date text); a missing expiry
                // record passes 0 as the timestamp.
                Pair<String, String> expiry = formatter.formatExpiry(expiredInfo != null ? expiredInfo.getTimeStamp() : 0L, isPro);
                String expiry1 = expiry.component1();
                String endDate = expiry.component2();
                // The "-" fallback never reaches the screen, because row 1 hides its email view
                // whenever the email is null.
                String email = "-";
                if (!info.isEmailNull()) {
                    email = info.getEmail();
                }
                RadioButton rb_1 = (RadioButton) view.findViewById(R.id.rb_1);
                rb_1.setChecked(false);

                if (info.isEmailNull()) {
                    RtlTextView email_1 = (RtlTextView) view.findViewById(R.id.email_1);
                    email_1.setVisibility(View.GONE);
                } else {
                    RtlTextView email_1 = (RtlTextView) view.findViewById(R.id.email_1);
                    email_1.setText(activity.getString(R.string.email_info, email));
                }

                ImageView icon_1 = (ImageView) view.findViewById(R.id.icon_1);
                binder.setBadge(icon_1, isPro);

                RtlTextView level_1 = (RtlTextView) view.findViewById(R.id.level_1);
                level_1.setText(activity.getString(R.string.level, expiry1));

                RtlTextView end_date_1 = (RtlTextView) view.findViewById(R.id.end_date_1);
                end_date_1.setText(endDate);

                AccountStore.Companion store = AccountStore.Companion;
                // Row 2 reads its expiry, pro flag and email from the store rather than from info,
                // so it shows the account that is currently stored.
                long expiredTime = store.getInstance().getProExpireMillis();
                boolean isPro2 = store.getInstance().isPro();

                Pair<String, String> expiry2 = formatter.formatExpiry(expiredTime, isPro2);
                String expiry3 = expiry2.component1();
                String endDate2 = expiry2.component2();
                String email2 = store.getInstance().getUserEmail();

                RadioButton rb_2 = (RadioButton) view.findViewById(R.id.rb_2);
                rb_2.setChecked(true);

                // email tv
                RtlTextView email_2 = (RtlTextView) view.findViewById(R.id.email_2);
                email_2.setText(activity.getString(R.string.email_info, email2));

                // level tv
                RtlTextView level_2 = (RtlTextView) view.findViewById(R.id.level_2);
                level_2.setText(activity.getString(R.string.level, expiry3));

                // badge icon
                ImageView icon_2 = (ImageView) view.findViewById(R.id.icon_2);
                binder.setBadge(icon_2, store.getInstance().isPro());

                // end_date_2
                RtlTextView end_date_2 = (RtlTextView) view.findViewById(R.id.end_date_2);
                end_date_2.setText(endDate2);

                // A single listener instance serves both buttons, so checking either one unchecks
                // the other.
                OnRadioCheckedListener checkedListener = new OnRadioCheckedListener(view);
                ((RadioButton) view.findViewById(R.id.rb_1))
                        .setOnCheckedChangeListener(checkedListener);
                ((RadioButton) view.findViewById(R.id.rb_2))
                        .setOnCheckedChangeListener(checkedListener);

                ((TextView) view.findViewById(R.id.btn_ok)).setOnClickListener(
                        new ConfirmAccountClickListener(presenter, view, info, activity, container)
                );
            }
        }
    }

    /**
     * Maps a result code to dialog text. 0 gives the success title in the account_text colour,
     * 10030 gives the connect_limit strings, -3 gives the no_network message, and any other code
     * gives the connect_server_fail message with the home_email string inserted.
     */
    public final void showErrorDialog(int code) {
        Activity activity = this.activityRef.get();
        if (activity != null) {
            // Android cannot show a dialog on an activity that is finishing or destroyed, so the
            // method returns before it touches any UI.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            // The loading indicator and the pending-action flag are cleared before the dialog
            // opens, so neither stays set behind it.
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.showLoading(false);
                mainActivity.pendingVpnAction.set(false);
            }

            String title;
            String msg;
            int titleColor = R.color.error_tip_title;
            switch (code) {
                case 0: {
                    title = activity.getString(R.string.success);
                    msg = activity.getString(R.string.refresh_success_tip);
                    titleColor = R.color.account_text;
                    break;
                }

                case 10030: {
                    title = activity.getString(R.string.connect_limit_title);

                    String deviceCount = "5";
                    String detail = activity.getString(R.string.connect_limit_detail);
                    // String.format fills the first format argument of the detail text with the
                    // fixed "5", e.g. a detail containing %s shows 5 in that place.
                    String format = String.format(detail, Arrays.copyOf(new Object[]{deviceCount}, 1));
                    msg = format;
                    break;
                }

                case -3: {
                    title = activity.getString(R.string.connection_failed);
                    msg = activity.getString(R.string.no_network);
                    break;
                }

                default: {
                    title = activity.getString(R.string.connection_failed);
                    msg = activity.getString(R.string.connect_server_fail, activity.getString(R.string.home_email));
                    break;
                }
            }

            String okText = activity.getString(R.string.ok);

            ErrorTipDialog tipDialog = new ErrorTipDialog(activity, R.style.MyDialog);
            tipDialog.title = title;
            tipDialog.titleColor = titleColor;
            tipDialog.iconRes = 0;
            tipDialog.message = msg;
            tipDialog.messageGravity = 1;
            tipDialog.showConfirm = true;
            tipDialog.showCancel = false;
            tipDialog.confirmText = okText;
            tipDialog.confirmColor = R.color.app_theme;
            tipDialog.cancelText = null;
            tipDialog.cancelColor = R.color.account_text;
            tipDialog.showClose = false;
            tipDialog.cancelOnTouchOutside = true;
            // The listener keeps the result code, so a link click opens the feedback screen tagged
            // with it.
            tipDialog.listener = new FeedbackErrorAction(activity, code);

            tipDialog.setCanceledOnTouchOutside(true);
            tipDialog.show();
        }
    }
}
