/*
 * View contract for the guidance screen, adding nothing to ActivityView.
 */
package app.purchase;

import app.ui.activity.ActivityView;

public interface GuidanceView extends ActivityView {
}
