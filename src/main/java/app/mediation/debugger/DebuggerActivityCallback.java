/*
 * Connects the mediation debugger screen to the controller while that screen is alive. When a
 * MaxDebuggerActivity starts, the static weak reference in DebuggerController is pointed at it,
 * the controller's list adapter is attached, and the launch flag is cleared. When it is destroyed,
 * this callback removes itself from the tracker's callback list and resets that shared reference
 * to null.
 */
package app.mediation.debugger;

import android.app.Activity;

import com.applovin.mediation.MaxDebuggerActivity;

import java.lang.ref.WeakReference;

import app.ads.nativead.utils.ActivityListener;

public class DebuggerActivityCallback extends ActivityListener
{
	public final DebuggerController debuggerController;

	public DebuggerActivityCallback(final DebuggerController debuggerController)
	{
		this.debuggerController = debuggerController;
	}

	@Override
	public void onActivityStarted(final Activity activity)
	{
		if ( activity instanceof MaxDebuggerActivity )
		{
			// The adapter is attached when no live debugger activity is held or a different
			// instance started. A restart of the same held instance skips setListAdapter.
			final WeakReference<MaxDebuggerActivity> debuggerActivityRef = DebuggerController.debuggerActivityRef;
			final boolean isShowing = debuggerActivityRef != null && debuggerActivityRef.get() != null;
			if ( !isShowing || DebuggerController.debuggerActivityRef.get() != activity )
			{
				final MaxDebuggerActivity debuggerActivity = (MaxDebuggerActivity) activity;
				DebuggerController.debuggerActivityRef = new WeakReference<>( debuggerActivity );
				debuggerActivity.setListAdapter( debuggerController.listAdapter, debuggerController.sdk.activityLifecycleTracker );
			}

			// This is cleared on every debugger start, even when no rebinding happened, so a later
			// launch is not blocked.
			DebuggerController.launchInProgress.set( false );
		}

	}

	@Override
	public void onActivityDestroyed(final Activity activity)
	{
		if ( activity instanceof MaxDebuggerActivity )
		{
			// Removes this exact instance from the tracker's callbacks, then clears the shared
			// reference so the next start is treated as not showing.
			debuggerController.sdk.activityLifecycleTracker.callbacks.remove( this );
			DebuggerController.debuggerActivityRef = null;
		}
	}
}
