package app.task;

import org.jetbrains.annotations.NotNull;

import y0.n.a.a_2;
import y0.n.b.g;

/**
 * Setting cancelled before run skips the block. The flag is never cleared here.
 */
public class OnceRunnable implements Runnable {
    public boolean cancelled;
    public final a_2<y0.g> block;

    public OnceRunnable(@NotNull a_2<y0.g> block) {
        g.e(block, "block");
        this.block = block;
    }

    @Override
    public void run() {
        if (this.cancelled) {
            return;
        }
        block.invoke();
    }
}
