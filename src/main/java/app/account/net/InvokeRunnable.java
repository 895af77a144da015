/*
 * Runnable that, when run, passes a captured flag and integer to the callback of its owner's
 * target.
 */
package app.account.net;

public final class InvokeRunnable implements Runnable {
   public final MainThreadDispatcher owner;
   public final boolean flag;
   public final int value;

   @Override
   public final void run() {
      MainThreadDispatcher owner = this.owner;
      // The callback is read when run executes, not when the runnable is built, so whichever
      // callback is set at that moment is used.
      owner.target.callback.invoke(this.flag, this.value);
   }

   public InvokeRunnable(MainThreadDispatcher owner, boolean flag, int value) {
      this.owner = owner;
      this.flag = flag;
      this.value = value;
   }
}
