package app.account.net;

import kotlinx.coroutines.CoroutineExceptionHandler;

import org.jetbrains.annotations.NotNull;

/**
 * Coroutine error handler.
 */
public final class CoroutineErrorHandler extends y0.k.a_2 implements CoroutineExceptionHandler {
   public CoroutineErrorHandler(y0.k.h key) {
      super(key);
   }

   @Override
   public void handleException(@NotNull y0.k.j context, @NotNull Throwable exception) {
      exception.printStackTrace();
   }
}
