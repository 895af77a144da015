/*
 * Runnable that calls flush on the LogWriter it was given; LogWriter schedules it every 30
 * seconds.
 */
package app.analytics;

public final class FlushTask implements Runnable {

    public final LogWriter logger;

    public FlushTask(LogWriter logger) {
        this.logger = logger;
    }

    @Override
    public void run() {
        logger.flush();
    }
}
