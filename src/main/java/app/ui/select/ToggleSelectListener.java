/*
 * On click, flips an app entry's selection flag and redraws only the checkmark icon of the row
 * holding it. The adapter is not asked to rebind, so no other row changes.
 */
package app.ui.select;

import android.view.View;

import com.torbelia.proxy.fast.slide.proxy.SelectProxyActivity;

import java.util.Objects;

import app.model.AppInfo;
import vpn.fastvpn.freevpn.R;

/**
 * 切换选中监听
 */
public final class ToggleSelectListener implements View.OnClickListener {
    public final SelectProxyActivity.AppAdapter adapter;
    public final AppInfo appInfo;
    public final SelectProxyActivity.AppViewHolder holder;

    public ToggleSelectListener(SelectProxyActivity.AppAdapter appAdapter, AppInfo appInfo, SelectProxyActivity.AppViewHolder appViewHolder) {
        this.adapter = appAdapter;
        this.appInfo = appInfo;
        this.holder = appViewHolder;
    }

    @Override
    public final void onClick(View view) {
        // The flag changes on the shared AppInfo, and that also changes its equality and hash.
        boolean selected = !this.appInfo.selected;
        this.appInfo.selected = selected;
        SelectProxyActivity.AppAdapter adapter = this.adapter;
        SelectProxyActivity.AppViewHolder holder = this.holder;
        // A null adapter throws here after the flag has already flipped, leaving the icon stale.
        Objects.requireNonNull(adapter);
        // The icon is set directly on this holder, so it shows the new state at once without
        // waiting for a list refresh.
        holder.selectIcon.setImageResource(selected ? R.drawable.icon_selected : R.drawable.icon_unselect);
    }
}
