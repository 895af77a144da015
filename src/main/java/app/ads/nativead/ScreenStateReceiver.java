/*
 * Passes screen broadcasts on to AppVisibilityTracker. USER_PRESENT leads to onUserPresent only
 * while this process is foreground or visible, and SCREEN_OFF always leads to onScreenOff. Any
 * other action is ignored.
 */
package app.ads.nativead;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenStateReceiver extends BroadcastReceiver
{
    public final AppVisibilityTracker controller;

    public ScreenStateReceiver(final AppVisibilityTracker controller) {
        this.controller = controller;
    }

    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if ("android.intent.action.USER_PRESENT".equals(action)) {
            final ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
            try {
                // If reading the memory state fails, the error is swallowed and importance keeps
                // the value the freshly built object holds; the check below then uses that value.
                ActivityManager.getMyMemoryState(runningAppProcessInfo);
            }
            catch (Throwable t) {}
            final int importance = runningAppProcessInfo.importance;
            // Only react while the app is in the foreground or visible
            if (importance == 100 || importance == 200) {
                AppVisibilityTracker.onUserPresent(this.controller);
            }
        }
        else if ("android.intent.action.SCREEN_OFF".equals(action)) {
            AppVisibilityTracker.onScreenOff(this.controller);
        }
    }
}
