/*
 * Adapts a Kotlin Function0 to Runnable for Handler posting; run discards its return value.
 */
package app.service.binder;

import kotlin.jvm.functions.Function0;

public final class InvokeRunnable implements Runnable {
	public final Function0<?> function;
	
	public InvokeRunnable(Function0<?> function)
	{
		this.function = function;
	}
	
	@Override
	public final void run()
	{
		function.invoke();
	}
}
