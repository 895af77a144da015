/*
 * Marks a listener as a request callback without adding methods.
 */
package app.net.callback;

public interface ResultCallback extends ResultListener {

}
