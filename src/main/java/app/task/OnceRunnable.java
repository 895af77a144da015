/*
 * Runs a stored block each time run is called, unless the public cancelled flag has been set.
 */
package app.task;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public class OnceRunnable implements Runnable {
    public boolean cancelled;
    public final Function0<Unit> block;

    public OnceRunnable(@NotNull Function0<Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        this.block = block;
    }

    @Override
    public void run() {
        // The flag is read at run time, so setting it after the runnable is posted but before it
        // runs skips the block.
        if (this.cancelled) {
            return;
        }
        block.invoke();
    }
}
