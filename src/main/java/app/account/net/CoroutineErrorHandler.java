/*
 * Coroutine context element that handles uncaught coroutine exceptions by printing their stack
 * trace and doing nothing else.
 */
package app.account.net;

import kotlinx.coroutines.CoroutineExceptionHandler;

import org.jetbrains.annotations.NotNull;

/**
 * Coroutine error handler.
 */
public final class CoroutineErrorHandler extends kotlin.coroutines.AbstractCoroutineContextElement implements CoroutineExceptionHandler {
   /**
    * The key goes straight to the base element, which uses it to identify this element inside a
    * coroutine context.
    */
   public CoroutineErrorHandler(kotlin.coroutines.CoroutineContext.Key<?> key) {
      super(key);
   }

   @Override
   public void handleException(@NotNull kotlin.coroutines.CoroutineContext context, @NotNull Throwable exception) {
      exception.printStackTrace();
   }
}
