/*
 * Interface that adds no members beyond those inherited from ActivityView.
 */
package app.home.callbacks;

import app.ui.activity.ActivityView;

public interface ConfigCallback extends ActivityView {
}
