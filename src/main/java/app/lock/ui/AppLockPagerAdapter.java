/*
 * ViewPager adapter with a single page built up front: an app list whose header holds the
 * alphabetical and default sort buttons, backed by an AppLockAdapter that starts loading as soon
 * as it is created. The prebuilt views live in pages and are added to and removed from the pager
 * as it asks, so the same page object is reused each time.
 */
package app.lock.ui;

import android.app.Activity;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import app.lock.icon.IconCache;
import vpn.fastvpn.freevpn.R;

public class AppLockPagerAdapter extends PagerAdapter {
    public Activity activity;
    public LayoutInflater inflater;
    public List<View> pages;

    public AppLockPagerAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.activity.getPackageManager();
        new IconCache(this.activity);
        this.pages = new ArrayList<>();
        View pager = this.inflater.inflate(R.layout.pager_applock, null);
        ListView appList = (ListView) pager.findViewById(R.id.lv_apps);
        AppLockAdapter appAdapter = new AppLockAdapter(this.activity);
        View headerView = this.inflater.inflate(R.layout.pager_applock_header, null);
        TextView sortAlpha = (TextView) headerView.findViewById(R.id.sort_alpha);
        TextView sortDefault = (TextView) headerView.findViewById(R.id.sort_default);
        // One listener serves both buttons and tells them apart by view id.
        SortButtonListener sortListener = new SortButtonListener(sortAlpha, sortDefault, appAdapter);
        sortAlpha.setOnClickListener(sortListener);
        sortDefault.setOnClickListener(sortListener);
        // The header is added before setAdapter, which ListView requires on older Android
        // versions.
        appList.addHeaderView(headerView);
        appList.setAdapter(appAdapter);
        this.pages.add(pager);
    }

    @Override
    public void destroyItem(View view, int position, Object object) {
        ((ViewPager) view).removeView(this.pages.get(position));
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        return this.pages.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(this.pages.get(position), 0);
        // The page view itself is the key object, which isViewFromObject compares by identity.
        return this.pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // No state is saved, and restoreState ignores what it is given.
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }
}
