/*
 * List adapter for the app-lock screen: it reads the stored AppLockEntry rows, resolves their
 * package info on a worker thread, and binds each row to an icon, label and lock check box. The
 * loading flag gates sorting: it is raised before AppInfoLoader starts and lowered by
 * NotifyRefreshTask or right after an in-place sort. Row clicks go to RowClickListener, which
 * stores the lock state through lockHelper and the database.
 */
package app.lock.ui;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.analytics.AnalyticsManager;
import app.lock.data.AppRepository;
import app.lock.entity.AppLockEntry;
import vpn.fastvpn.freevpn.R;

public class AppLockAdapter extends BaseAdapter {
    public static final int SORT_ALPHA = 2;
    public static final int SORT_DEFAULT = 1;
    public static final int SORT_INSTALL_TIME = 3;
    public final Activity activity;
    public List<AppLockEntry> apps;
    public AppRepository database;
    public final LayoutInflater inflater;
    /**
     * True while a load or sort is running; setSortMode drops requests made while it is set.
     */
    public final AtomicBoolean loading;
    public final Comparator<AppLockEntry> labelComparator;
    public final Comparator<AppLockEntry> installTimeComparator;
    public PackageManager packageManager;
    public LockStateHelper lockHelper;
    /**
     * One of the SORT_ constants; AppInfoLoader reads it to decide whether to apply the default
     * ordering.
     */
    public int sortMode;

    public AppLockAdapter(final Activity a) {
        this.labelComparator = new LabelComparator(this);
        this.installTimeComparator = new InstallTimeComparator(this);
        this.loading = new AtomicBoolean(false);
        this.sortMode = SORT_DEFAULT;
        this.activity = a;
        this.inflater = LayoutInflater.from(a);
        this.packageManager = a.getPackageManager();
        (this.database = new AppRepository(a)).init();
        // The list is read before the loader thread starts, since AppInfoLoader iterates it.
        this.apps = this.database.getAllApps();
        // Raised before the thread starts so a sort click can't slip in before NotifyRefreshTask
        // clears it.
        this.loading.set(true);
        new Thread(new AppInfoLoader(this)).start();
        this.lockHelper = new LockStateHelper(this);
        // The analytics event is logged only when usage access is already granted.
        if (!isUsageAccessMissing(a)) {
            AnalyticsManager.getInstance().logEvent("applock_user");
        }
    }

    // true unless the usage stats app-op is allowed for this package
    public static boolean isUsageAccessMissing(final Context context) {
        try {
            final PackageManager packageManager = context.getPackageManager();
            // Looks up this app's own uid, which checkOpNoThrow needs together with the package
            // name; if the lookup fails, access counts as missing.
            final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            final AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // Any mode other than MODE_ALLOWED, including the default, counts as missing.
            if (appOpsManager.checkOpNoThrow("android:get_usage_stats", applicationInfo.uid, applicationInfo.packageName) != AppOpsManager.MODE_ALLOWED) {
                return true;
            }
            return false;
        } catch (PackageManager.NameNotFoundException ex) {
            return true;
        }
    }

    public void setSortMode(final int mode) {
        // A request made while loading is dropped and leaves sortMode unchanged.
        if (this.loading.get()) {
            return;
        }
        this.loading.set(true);
        this.sortMode = mode;
        if (this.apps != null) {
            switch (mode) {
                // Default order reloads the list from the database and reuses AppInfoLoader, which
                // sorts and clears loading later; the other modes sort in place and clear loading
                // at once.
                case SORT_DEFAULT:
                    this.apps = this.database.getAllApps();
                    this.loading.set(true);
                    new Thread(new AppInfoLoader(this)).start();
                    break;
                case SORT_ALPHA:
                    Collections.sort (this.apps, this.labelComparator);
                    this.loading.set(false);
                    break;
                case SORT_INSTALL_TIME:
                    Collections.sort (this.apps, this.installTimeComparator);
                    this.loading.set(false);
                    break;
            }
            // In the default mode this redraw can come before the loader has filled appInfo, so
            // getView draws blank rows for entries whose appInfo is null until NotifyRefreshTask
            // redraws.
            this.notifyDataSetChanged();
        }
    }

    public void logPackage(final String pkg) {
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("pkg", pkg);
    }

    @Override
    public int getCount() {
        return this.apps.size();
    }

    @Override
    public Object getItem(int i) {
        return this.apps.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they change whenever the list is re-sorted.
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered; its child views are kept in
        // a ViewHolder stored as the tag.
        if (view == null) {
            view = this.inflater.inflate(R.layout.item_applock, null);
            holder = new ViewHolder();
            holder.rowView = view;
            holder.iconView = (ImageView) view.findViewById(R.id.iv_icon);
            holder.titleView = (TextView) view.findViewById(R.id.tv_title);
            holder.lockBox = (CheckBox) view.findViewById(R.id.iv_lock);
            view.setTag(holder);
        } else {
            holder = ((ViewHolder) view.getTag());
        }
        final AppLockEntry entry = this.apps.get(i);
        ApplicationInfo applicationInfo = entry.appInfo;
        // Entries not yet resolved by AppInfoLoader, or whose package was not found, get an empty
        // icon and title so a recycled row shows nothing left over from its previous entry.
        if (applicationInfo != null) {
            holder.iconView.setImageDrawable(this.packageManager.getApplicationIcon(applicationInfo));
            holder.titleView.setText(this.packageManager.getApplicationLabel(applicationInfo));
        } else {
            holder.iconView.setImageDrawable(null);
            holder.titleView.setText("");
        }
        holder.lockBox.setChecked(entry.locked);
        holder.rowView.setTag(holder);
        // A new listener is bound on every call, so a recycled row always acts on the entry it
        // currently shows.
        holder.rowView.setOnClickListener(new RowClickListener(this, entry));
        return view;
    }
}
