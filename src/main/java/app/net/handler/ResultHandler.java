/*
 * Takes a request log and returns a boolean result for it.
 */
package app.net.handler;

import app.net.intercept.RequestLog;

public interface ResultHandler {
    boolean handleResult(RequestLog result);
}
