/*
 * Empty view contract that types ServerPresenter's view; it adds nothing to ActivityView.
 */
package app.location.smart;

import app.ui.activity.ActivityView;

public interface ServerView extends ActivityView {
}
