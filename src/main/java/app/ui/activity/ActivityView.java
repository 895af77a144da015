package app.ui.activity;

import app.ui.UiCallback;

/**
 * Marker interface for the view callbacks of activity presenters.
 */
public interface ActivityView extends UiCallback {
}
