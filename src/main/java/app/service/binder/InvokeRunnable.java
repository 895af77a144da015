package app.service.binder;

import y0.n.a.a_2;

/**
 * Wraps a function so it can be posted to a Handler; run calls invoke.
 */
public final class InvokeRunnable implements Runnable {
	public final a_2 function;
	
	public InvokeRunnable(a_2 function)
	{
		this.function = function;
	}
	
	@Override
	public final void run()
	{
		function.invoke();
	}
}
