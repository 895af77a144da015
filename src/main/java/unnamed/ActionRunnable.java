/*
 * Packs many small deferred actions into one Runnable: the constructor stores a kind and a target,
 * and run casts the target to the type that kind expects and performs one step. The steps release
 * a thread waiting on a main-thread action, report fixed failure results to handler callbacks,
 * load a connect ad, run a presenter's pending action, hide loading views and close activities. A
 * target of the wrong type for its kind fails with ClassCastException, and a kind outside 0 to 17
 * throws NullPointerException.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.base.lib.framework.BaseApplication;
import com.torbelia.proxy.fast.base.APP;
import com.torbelia.proxy.fast.location.ui.ServerActivity;
import com.torbelia.proxy.fast.purchase.ui.PaymentStatusActivity;
import com.torbelia.proxy.fast.slide.WebChatActivity;

import java.util.Objects;

import vpn.fastvpn.freevpn.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import app.version.VersionListener;
import app.ui.MainThreadAction;
import app.utils.DisplayUtils;
import app.account.net.ConnectResponseHandler;
import app.account.net.SmartConnectListener;
import app.proxy.check.SelectionResultHandler;
import app.proxy.check.Stage1Handler;
import ads.fullscreen.HomeAdManager;
import app.home.callbacks.ConnectPresenter;
import app.location.smart.ListRefreshTask;
import app.location.smart.RefreshRunnable;
import app.location.smart.RetryClickListener;
import app.purchase.GuideHandlerPost;
import app.service.binder.ServiceCallback;

public final class ActionRunnable implements Runnable {
	/**
	 * Must be 0 to 17; it decides how target is cast and used.
	 */
	public final int kind;
	public final Object target;
	
	public ActionRunnable(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}
	
	// The kind selects which posted action runs against the target.
	@Override
	public final void run() {
		switch(this.kind) {
		case 0:
		{
			// Kinds 0 and 1 only cast the target and check it is not null.
			Objects.requireNonNull((BaseApplication)((VersionListener)this.target));
			break;
		}
		case 1:
		{
			Objects.requireNonNull((BaseApplication)((VersionListener)this.target));
			break;
		}
		case 2:
		{
			// The result is stored before the semaphore is released so the waiting thread reads a
			// filled value; finally releases it even when the action throws, so the waiter is not
			// left blocked.
			MainThreadAction target = (MainThreadAction)this.target;
			try {
				target.getResultRef().element = target.getAction().invoke(target.getCallback());
			} finally {
				target.getSemaphore().release();
			}
			break;
		}
		case 3:
		{
			((Stage1Handler)this.target).onResult.invoke(null, 10040);
			break;
		}
		case 4:
		{
			((SelectionResultHandler)this.target).stage1Handler.onResult.invoke(null, 4);
			break;
		}
		case 5:
		{
			((ConnectResponseHandler)this.target).listener.callback.invoke(null, false, -1, "");
			break;
		}
		case 6:
		{
			HomeAdManager.Companion companion = HomeAdManager.Companion;
			Intrinsics.checkNotNullParameter("requestSmartConnect onFailure", "msg");
			((SmartConnectListener)this.target).smartConnect.callback.invoke(null, false, -1, "");
			break;
		}
		case 7:
		{
			// Kinds 7 and 8 both load the connect fullscreen ad.
			HomeAdManager.loadConnectFullscreenAd((HomeAdManager)this.target);
			break;
		}
		case 8:
		{
			HomeAdManager.loadConnectFullscreenAd((HomeAdManager)this.target);
			break;
		}
		case 9:
		{
			// The action is read, run if set, then the field is cleared, so one posting runs a
			// stored action once and a later posting finds nothing unless a new action is stored.
			Function0<Unit> pending = ((ConnectPresenter)this.target).pendingAction;
			if(pending != null) {
				pending.invoke();
			}
			((ConnectPresenter)this.target).pendingAction = null;
			break;
		}
		case 10:
		{
			Function0 listener = ((ListRefreshTask)this.target).owner.callback;
			// A null callback is skipped.
			if(listener != null) {
				listener.invoke();
			}
			break;
		}
		case 11:
		{
			RelativeLayout layout_loading = (RelativeLayout)((RetryClickListener)this.target).activity.findViewById(R.id.layout_loading);
			// Throws if the activity has no layout_loading view; when it is found the overlay is
			// hidden and then the retry runs.
			Intrinsics.checkNotNullExpressionValue(layout_loading, "layout_loading");
			layout_loading.setVisibility(View.GONE);
			((RetryClickListener)this.target).retryTarget.invoke();
			break;
		}
		case 12:
		{
			// Kinds 12 and 13 both hide the server list's loading view.
			ServerActivity.setLoadingVisible(((RefreshRunnable)this.target).activity, false);
			break;
		}
		case 13:
		{
			ServerActivity.setLoadingVisible(((RefreshRunnable)this.target).activity, false);
			break;
		}
		case 14:
		{
			((GuideHandlerPost)this.target).owner.activity.showLoading(false);
			PaymentStatusActivity.showSubscriptionSuccess(((GuideHandlerPost)this.target).owner.activity);
			((GuideHandlerPost)this.target).owner.activity.finish();
			break;
		}
		case 15:
		{
			boolean justLaunch = APP.justLaunched;
			Context context = BaseApplication.getAppContext();
			// The text comes from the activity's resources, but the toast uses the application
			// context, which stays valid after the activity is finished below.
			String message = ((WebChatActivity.JsBridge)this.target).activity.getString(R.string.live_chat_error);
			Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.live_chat_error)");
			DisplayUtils.showToast(context, message, Toast.LENGTH_LONG);
			((WebChatActivity.JsBridge)this.target).activity.finish();
			break;
		}
		case 16:
		{
			// Kinds 16 and 17 only cast the target to ConnectPresenter and check it is not null.
			Objects.requireNonNull((ConnectPresenter)((ServiceCallback)this.target));
			break;
		}
		case 17:
		{
			Objects.requireNonNull((ConnectPresenter)((ServiceCallback)this.target));
			break;
		}
		default:
			// throw null raises NullPointerException for an unknown kind.
			throw null;
		}
	}
}
