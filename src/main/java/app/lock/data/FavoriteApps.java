package app.lock.data;

import android.content.Context;

import com.torbelia.proxy.fast.applock.data.data.FaviterAppsDao.FaviterAppsDao;

/**
 * Tells whether a package is one of the favorite apps stored in FAVITER_APPS.
 */
public class FavoriteApps {
    public final FaviterAppsDao dao;

    public FavoriteApps(Context context) {
        this.dao = DbHelper.getFavitersAppsSession(context).favitersAppsDao;
    }

    public boolean isFavorite(String packageName) {
        return this.dao.queryBuilder().where(FaviterAppsDao.Properties.PackageName.eq(packageName)).count() > 0;
    }
}
