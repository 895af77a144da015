/*
 * A Runnable that calls show on the given DebuggerController each time it runs.
 */
package app.mediation.debugger;

public class DebuggerRefreshTask implements Runnable
{
	public final DebuggerController owner;

	public DebuggerRefreshTask(final DebuggerController debuggerController)
	{
		owner = debuggerController;
	}

	@Override
	public void run()
	{
		owner.show();
	}
}
