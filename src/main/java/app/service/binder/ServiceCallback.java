/*
 * An empty marker type; its users cast it to ConnectPresenter before use.
 */
package app.service.binder;

public interface ServiceCallback {
}
