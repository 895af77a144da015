package app.ui;

/**
 * Marker interface for the view callbacks that presenters work with.
 */
public interface UiCallback {
}
