/*
 * Runs one fixed action chosen by kind: kind 0 shows a short error toast, kind 1 warms up the ad
 * cache and kind 2 does nothing. LOG_ACTION and NOOP_ACTION are shared instances for kinds 1 and
 * 2, and any other kind throws NullPointerException.
 */
package unnamed;

import android.widget.Toast;

import com.base.lib.framework.BaseApplication;
import com.torbelia.proxy.fast.base.APP;

import ads.cache.AdCache;

public final class ErrorToastTask implements Runnable {
	public final static ErrorToastTask LOG_ACTION = new ErrorToastTask(1);
	public final static ErrorToastTask NOOP_ACTION = new ErrorToastTask(2);
	
	public final int kind;
	
	public ErrorToastTask(int kind) {
		this.kind = kind;
	}
	
	@Override
	public final void run() {
		switch(this.kind) {
		case 0:
			boolean justLaunch = APP.justLaunched;
			// The application context is used, so the toast can be shown without an activity.
			Toast.makeText(BaseApplication.getAppContext(), "发生了错误", Toast.LENGTH_SHORT).show();
			break;
		case 1:
		{
			AdCache cache = AdCache.instance;
			cache.warmUp("mirths");
			break;
		}
		case 2:
		{
			break;
		}
		default:
			throw null;
		}
	}
}
