/*
 * Holds one CommLock row plus an unstored ApplicationInfo.
 */
package app.lock.entity;

import android.content.pm.ApplicationInfo;

/**
 * Entity mapped to table "CommLock".
 */
public class AppLockEntry {

    public Long id;
    public String packageName;
    public Boolean locked;
    public Boolean favorite;
    /**
     * Not set by the constructor and has no column, so it stays null until assigned.
     */
    public ApplicationInfo appInfo;

    public AppLockEntry(Long id, String packageName, Boolean locked, Boolean favorite) {
        this.id = id;
        this.packageName = packageName;
        this.locked = locked;
        this.favorite = favorite;
    }


}
