/*
 * Holds one deferred callback as a kind, a target and an extra value; run dispatches on the kind
 * and casts both per case. The cases show a crash-handler toast, pass an ApiResponse's success
 * flag or the response itself to account callbacks, and finish a feedback upload. Others resume a
 * coroutine continuation with a handler dispatcher or invoke a one-argument function. Kinds
 * outside 0 to 5 throw NullPointerException.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.widget.ContentLoadingProgressBar;

import com.torbelia.proxy.fast.slide.FeedbackActivity;

import vpn.fastvpn.freevpn.R;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.android.HandlerContext;
import app.crash.CrashHandler;
import app.net.ApiResponse;
import app.utils.DisplayUtils;
import app.account.net.LogoutTask;
import app.account.net.ResultDispatcher;
import app.auth.CacheDirs;
import app.proxy.ui.FeedbackResultHandler;

public final class CallbackRunnable implements Runnable {
	public final int kind;
	public final Object target;
	public final Object extra;
	
	public CallbackRunnable(int kind, Object target, Object extra) {
		this.kind = kind;
		this.target = target;
		this.extra = extra;
	}
	
	// The kind selects which posted callback runs with the target and extra value.
	@Override
	public final void run() {
		switch(this.kind) {
		case 0:
		{
			// The application context keeps the toast independent of any activity; the duration 0
			// is Toast.LENGTH_SHORT.
			Context applicationContext = ((CrashHandler)this.target).getApp().getApplicationContext();
			Intrinsics.checkNotNullExpressionValue(applicationContext, "mApp.applicationContext");
			DisplayUtils.showToast(applicationContext, ((String)this.extra), 0);
			break;
		}
		case 1:
		{
			((LogoutTask)this.target).callback.invoke(((ApiResponse)this.extra).isSuccessful());
			break;
		}
		case 2:
		{
			Function1 callback = ((ResultDispatcher)this.target).target.callback;
			// With no callback set the response is dropped.
			if(callback != null) {
				callback.invoke((ApiResponse)this.extra);
			}
			break;
		}
		case 3:
		{
			// On success the success tip is shown, saveDraft gets true, and the temp and
			// attachment directories go to ensureDirectories with true. On failure saveDraft gets
			// false and the error tip carries the response code, so a code of 500 gives "Feedback
			// Error: 500".
			if(((ApiResponse)this.extra).isSuccessful()) {
				FeedbackActivity activity = ((FeedbackResultHandler)this.target).activity;
				activity.showErrorTip(activity.sendSuccessType, null, null);
				activity.saveDraft(true);
				String[] dirs = new String[] {CacheDirs.tempDirPath, CacheDirs.affixDirPath};
				Lazy<?> cacheDirsDelegate = CacheDirs.lazyValue;
				((CacheDirs)CacheDirs.lazyValue.getValue()).ensureDirectories(true, dirs);
			} else {
				FeedbackActivity activity = ((FeedbackResultHandler)this.target).activity;
				int defaultIndex = FeedbackActivity.DEFAULT_INDEX;
				activity.saveDraft(false);
				((FeedbackResultHandler)this.target).activity.showErrorTip(((FeedbackResultHandler)this.target).activity.connectionFailedType, "Feedback Error: " + ((ApiResponse)this.extra).getCode(), ((FeedbackResultHandler)this.target).activity.errorInfo);
			}
			((ContentLoadingProgressBar)((FeedbackResultHandler)this.target).activity.findViewCached(R.id.progress_bar)).hide();
			// Both branches end here: the progress bar and loading overlay are hidden and
			// uploading is cleared.
			RelativeLayout layout_loading = (RelativeLayout)((FeedbackResultHandler)this.target).activity.findViewCached(R.id.layout_loading);
			Intrinsics.checkNotNullExpressionValue(layout_loading, "layout_loading");
			layout_loading.setVisibility(View.GONE);
			((FeedbackResultHandler)this.target).activity.uploading = false;
			break;
		}
		case 4:
		{
			((CancellableContinuationImpl<Unit>)this.extra).resumeUndispatched(((HandlerContext)this.target), Unit.INSTANCE);
			break;
		}
		case 5:
		{
			((Function1)(this.target)).invoke(this.extra);
			break;
		}
		default:
			throw null;
		}
	}
}
