/*
 * Presenter for the guidance screen, bound to a GuidanceView.
 */
package app.purchase;

import app.ui.activity.ActivityPresenter;

import org.jetbrains.annotations.NotNull;

public final class GuidancePresenter extends ActivityPresenter<GuidanceView> {
    public GuidancePresenter(@NotNull GuidanceView guidanceView) {
        super(guidanceView);
        // The null check runs after super has already received the view.
        java.util.Objects.requireNonNull(guidanceView, "callback");
    }
}
