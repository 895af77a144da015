/*
 * Wraps another PagerAdapter and forwards every adapter call to it, so a pager can show the
 * wrapped adapter's pages through this object. Observers registered on the wrapper are actually
 * registered on the delegate. The constructor links the delegate's change notifications back to
 * the wrapper's own base notification.
 */
package app.ui.pager;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import androidx.viewpager.widget.PagerAdapter;

public class DelegatePagerAdapter extends PagerAdapter {
    @NonNull
    public final PagerAdapter delegate;

    public DelegatePagerAdapter(@NonNull PagerAdapter adapter) {
        this.delegate = adapter;
        // When the delegate reports a change, this observer runs the base PagerAdapter
        // notification on the wrapper itself. That reaches the listeners the base class keeps for
        // this instance rather than those held by the delegate. Without it, those listeners would
        // miss the delegate's changes.
        this.delegate.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                DelegatePagerAdapter.super.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        this.delegate.destroyItem(viewGroup, i, obj);
    }

    @Override
    public void finishUpdate(ViewGroup viewGroup) {
        this.delegate.finishUpdate(viewGroup);
    }

    @Override
    public int getCount() {
        return this.delegate.getCount();
    }

    @Override
    public int getItemPosition(Object obj) {
        return this.delegate.getItemPosition(obj);
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return this.delegate.getPageTitle(i);
    }

    @Override
    public float getPageWidth(int i) {
        return this.delegate.getPageWidth(i);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        return this.delegate.instantiateItem(viewGroup, i);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return this.delegate.isViewFromObject(view, obj);
    }

    /**
     * Notifies the delegate's observers; a pager bound to this wrapper is reached through them.
     */
    @Override
    public void notifyDataSetChanged() {
        this.delegate.notifyDataSetChanged();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        // Observers go to the delegate, so they fire on the delegate's notifications, and
        // unregistering through the wrapper reaches that same delegate.
        this.delegate.registerDataSetObserver(dataSetObserver);
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
        this.delegate.restoreState(parcelable, classLoader);
    }

    @Override
    public Parcelable saveState() {
        return this.delegate.saveState();
    }

    @Override
    public void setPrimaryItem(ViewGroup viewGroup, int i, Object obj) {
        this.delegate.setPrimaryItem(viewGroup, i, obj);
    }

    @Override
    public void startUpdate(ViewGroup viewGroup) {
        this.delegate.startUpdate(viewGroup);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        this.delegate.unregisterDataSetObserver(dataSetObserver);
    }
}
