/*
 * Dialog listener for an announcement: a positive button press opens the announcement's button
 * link in the in-app web view, started from the presenter's activity.
 */
package app.home.callbacks;

import android.app.Dialog;

import app.dialog.DialogListenerAdapter;
import com.torbelia.proxy.fast.connect.api.entity.AnnouncementInfo;
import com.torbelia.proxy.fast.slide.WebViewActivity;

import org.jetbrains.annotations.Nullable;

public final class AnnouncementClickCallback extends DialogListenerAdapter {
    public final ConnectPresenter parent;
    public final AnnouncementInfo announcement;

    public AnnouncementClickCallback(ConnectPresenter connectPresenter, AnnouncementInfo announcementInfo) {
        this.parent = connectPresenter;
        this.announcement = announcementInfo;
    }

    @Override
    public void onButtonClick(@Nullable Dialog dialog, boolean z) {
        AnnouncementInfo.BtnInfo btnInfo = this.announcement.getBtnInfo();
        String link = btnInfo != null ? btnInfo.getLink() : null;
        // A negative press does nothing. So does missing button info, or a link that is null or
        // empty.
        if (z && link != null && link.length() != 0) {
            ConnectPresenter connectPresenter = this.parent;
            WebViewActivity.WebViewLauncher.start(connectPresenter.activity, link, null, -1);
        }
    }
}
