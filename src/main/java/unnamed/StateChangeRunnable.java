/*
 * Runs one state-change step chosen by kind, using an int arg, an owner and a payload. Kind 0
 * reports a stored old version and arg as the new one to a VersionListener, and kind 1 passes a
 * Pair and arg to the stage-one callback. Kind 2 reads arg as a BaseService.State ordinal and,
 * through the ConnectPresenter owner, updates the shared ProxyEnvironment state, connect flags and
 * analytics. Kind 2 needs the owner to be a ConnectPresenter and arg to be a valid State ordinal.
 */
package unnamed;

import com.base.lib.framework.ui.activity.DarkmagicMVPAppCompatActivity;
import com.torbelia.proxy.fast.connect.HttpLoggerFilter;
import com.torbelia.proxy.fast.home.ui.MainActivity;
import com.proxy.core.bg.BaseService;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import app.version.BaseConfig;
import app.version.VersionListener;
import app.account.net.RequestHeaders;
import app.proxy.check.SelectionResultHandler;
import app.home.callbacks.ConnectPresenter;
import app.analytics.AnalyticsManager;
import app.service.binder.ServiceCallback;
import app.config3.ProxyEnvironment;

public final class StateChangeRunnable implements Runnable {
	public final int kind;
	public final int arg;
	public final Object owner;
	public final Object payload;
	
	public StateChangeRunnable(int kind, int arg, Object target, Object payload) {
		this.kind = kind;
		this.arg = arg;
		this.owner = target;
		this.payload = payload;
	}
	
	@Override
	public final void run() {
		switch(this.kind) {
		case 0:
		{
			VersionListener store = (VersionListener)this.payload;
			BaseConfig source = (BaseConfig)this.owner;
			Objects.requireNonNull(source);
			// old_version is read with 0 as its default.
			store.onVersionChanged(BaseConfig.getIntWithDefault(source, "old_version", 0, 2, null), this.arg);
			break;
		}
		case 1:
		{
			((SelectionResultHandler)this.owner).stage1Handler.onResult.invoke((Pair)this.payload, this.arg);
			break;
		}
		case 2:
		{
			ServiceCallback target = (ServiceCallback)this.owner;
			// An arg outside the State ordinals throws ArrayIndexOutOfBoundsException.
			BaseService.State ready = BaseService.State.values()[this.arg];
			ConnectPresenter connectPresenter = (ConnectPresenter)target;
			Objects.requireNonNull(connectPresenter);
			Intrinsics.checkNotNullParameter(ready, "state");
			// The reported state is recorded first; the cases below replace it where the presenter
			// decides otherwise.
			ProxyEnvironment.instance.setState(ready);
			// React to the service state reported by its ordinal.
			switch(ready.ordinal()) {
			// Only ordinals 2, 3 and 4 get more handling; any other state keeps the recorded value
			// and goes on to the preload request.
			case 2:
			{
				ProxyEnvironment proxyEnv = ProxyEnvironment.instance;
				boolean initStatus = ProxyEnvironment.initialized.get();
				// When initialized is set, the state becomes Stopping and is broadcast with false,
				// and run returns early, skipping the preload request at the end.
				if(initStatus) {
					proxyEnv.setState(BaseService.State.Stopping);
					proxyEnv.broadcastState(false);
					return;
				} else {
					// Otherwise the unlockAd task runs on the UI thread while this thread waits,
					// then reportServerConnect is called with false.
					connectPresenter.runOnUiThreadAndWait(PresenterTasks.unlockAd);
					Lazy<AnalyticsManager> analyticsSupport = AnalyticsManager.instanceLazy;
					AnalyticsManager.getInstance().reportServerConnect(false);
				}
				break;
			}
			
			case 3:
			{
				boolean hasPendingTask = ((ConnectPresenter)target).connectRequested;
				// A pending connect request turns this state into Connecting; without one it
				// becomes Stopping.
				ProxyEnvironment.instance.setState(hasPendingTask ? BaseService.State.Connecting : BaseService.State.Stopping);
				break;
			}
			case 4:
			{
				ProxyEnvironment proxyEnv = ProxyEnvironment.instance;
				ProxyEnvironment.initialized.set(false);
				boolean hasPendingTask = ((ConnectPresenter)target).connectRequested;
				// A pending request is cleared before reconnecting, so it triggers one reconnect;
				// smart mode empties the old server list and reports a new one, and otherwise the
				// selected server is connected again.
				if(hasPendingTask) {
					((ConnectPresenter)target).connectRequested = false;
					proxyEnv.setState(BaseService.State.Connecting);
					boolean smartMode = ((ConnectPresenter)target).isSmart;
					if(smartMode) {
						ArrayList<String> servers = ((ConnectPresenter)target).serverNames;
						if(servers != null) {
							servers.clear();
						}
						HttpLoggerFilter.Companion.logKeyAction("To re-smart-connection");
						((ConnectPresenter)target).reportServerList();
					} else {
						HttpLoggerFilter.Companion.logKeyAction("To re-connection");
						// The presenter's view must be a MainActivity, or the cast below throws
						// ClassCastException.
						DarkmagicMVPAppCompatActivity activity = (DarkmagicMVPAppCompatActivity)((ConnectPresenter)target).view;
						Objects.requireNonNull(activity);
						((ConnectPresenter)target).startConnect(((MainActivity)activity).selectedServer, ((ConnectPresenter)target).pendingStop);
					}
				} else {
					// With no pending request the state becomes Stopped, request headers are
					// marked uninitialized, and reportServerConnect is called with true.
					proxyEnv.setState(BaseService.State.Stopped);
					RequestHeaders.INSTANCE.getInitialized().set(false);
					Lazy<AnalyticsManager> analyticsSupport = AnalyticsManager.instanceLazy;
					AnalyticsManager.getInstance().reportServerConnect(true);
				}
				break;
			}
			
			}
			// Each path except the early return in ordinal 2 ends by running the preload task on
			// the UI thread and waiting for it.
			connectPresenter.runOnUiThreadAndWait(PresenterTasks.preloadRequested);
			break;
		}
		default:
			throw null;
		}
	}
}
