/*
 * Uncaught-exception handler that only prints the throwable's stack trace, shared through one
 * static instance.
 */
package app.support.helper;

public final class PrintingExceptionHandler implements Thread.UncaughtExceptionHandler {

  public static final PrintingExceptionHandler instance = new PrintingExceptionHandler();

  @Override
  public final void uncaughtException(Thread thread, Throwable throwable) {
    throwable.printStackTrace();
  }
}
