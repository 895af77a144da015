/*
 * Shared click handler for the two sort buttons in the list header. It swaps their background
 * drawables so the clicked one looks selected, then asks the adapter for the matching sort mode;
 * install-time order is not reachable from here.
 */
package app.lock.ui;

import android.view.View;
import android.widget.TextView;

import vpn.fastvpn.freevpn.R;

public final class SortButtonListener implements View.OnClickListener {
    public final TextView alphaButton;
    public final TextView defaultButton;
    public final AppLockAdapter adapter;

    public SortButtonListener(final TextView t, final TextView t2, final AppLockAdapter a) {
        this.alphaButton = t;
        this.defaultButton = t2;
        this.adapter = a;
    }

    @Override
    public void onClick(final View view) {
        final TextView alphaButton = this.alphaButton;
        final TextView defaultButton = this.defaultButton;
        final AppLockAdapter adapter = this.adapter;
        switch (view.getId()) {
            case R.id.sort_default:
                alphaButton.setBackgroundResource(R.drawable.btn_009fd3_016cb6);
                defaultButton.setBackgroundResource(R.drawable.btn_0db4e9_067dce);
                // The background swap happens even if setSortMode drops the request because a load
                // is running.
                adapter.setSortMode(AppLockAdapter.SORT_DEFAULT);
                break;
            case R.id.sort_alpha:
                alphaButton.setBackgroundResource(R.drawable.btn_0db4e9_067dce);
                defaultButton.setBackgroundResource(R.drawable.btn_009fd3_016cb6);
                adapter.setSortMode(AppLockAdapter.SORT_ALPHA);
                break;
            default:
                break;
        }
    }
}
