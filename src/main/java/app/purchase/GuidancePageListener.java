/*
 * Keeps a GuidanceActivity's page indicator dots and enter button in step with the selected
 * ViewPager page. The dots come from getPointViews, one ImageView per page, and their count
 * decides which page counts as last. Scroll callbacks are ignored.
 */
package app.purchase;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.torbelia.proxy.fast.purchase.ui.GuidanceActivity;

import java.util.ArrayList;

import vpn.fastvpn.freevpn.R;

public final class GuidancePageListener implements ViewPager.OnPageChangeListener {
    public final GuidanceActivity activity;

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
    }

    public GuidancePageListener(GuidanceActivity guidanceActivity) {
        this.activity = guidanceActivity;
    }

    @Override
    public void onPageSelected(int i) {
        ArrayList<ImageView> arrayList = this.activity.getPointViews();
        java.util.Objects.requireNonNull(arrayList);
        // The dot count stands in for the page count. If it is zero, no page index equals -1 and
        // the loop below does not run.
        int size = arrayList.size();
        // The enter button is shown only on the last page
        if (i == size - 1) {
            RelativeLayout relativeLayout = (RelativeLayout) this.activity.findCachedView(R.id.layout_enter);
            java.util.Objects.requireNonNull(relativeLayout, "layout_enter");
            relativeLayout.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout relativeLayout2 = (RelativeLayout) this.activity.findCachedView(R.id.layout_enter);
            java.util.Objects.requireNonNull(relativeLayout2, "layout_enter");
            relativeLayout2.setVisibility(View.GONE);
        }
        // Each pass re-marks dot i as selected and marks dot i2 unselected when it differs from i.
        // With 3 dots and i = 1, dots 0 and 2 become unselected, dot 1 stays selected, and the
        // enter button is hidden. With i = 2 it is shown. An i outside the list throws
        // IndexOutOfBoundsException once the loop runs.
        for (int i2 = 0; i2 < size; i2++) {
            ArrayList<ImageView> arrayList2 = this.activity.getPointViews();
            java.util.Objects.requireNonNull(arrayList2);
            arrayList2.get(i).setImageResource(R.drawable.point_selected);
            if (i != i2) {
                ArrayList<ImageView> arrayList3 = this.activity.getPointViews();
                java.util.Objects.requireNonNull(arrayList3);
                arrayList3.get(i2).setImageResource(R.drawable.point_unselected);
            }
        }
    }
}
