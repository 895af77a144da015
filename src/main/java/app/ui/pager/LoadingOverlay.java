/*
 * Shows a loading layout on top of a given container and removes it again; show must run before
 * hide has anything to remove.
 */
package app.ui.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.jetbrains.annotations.NotNull;

import vpn.fastvpn.freevpn.R;

import kotlin.jvm.internal.Intrinsics;

public final class LoadingOverlay {
    public final ViewGroup container;
    public View loadingView;

    public LoadingOverlay(@NotNull ViewGroup container) {
        Intrinsics.checkNotNullParameter(container, "viewGroup");
        this.container = container;
    }

    public final void hide() {
        View view = this.loadingView;
        if (view != null) {
            this.container.removeView(view);
        }
    }

    public final void show(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Each call to show inflates a new view, and hide removes only the view from the latest
        // show.
        this.loadingView = View.inflate(context, R.layout.layout_loading, null);
        if (this.container instanceof ConstraintLayout) {
            View view = this.loadingView;
            if (view != null) {
                // A size of -1 by -1 means match parent in both directions, so the overlay fills a
                // ConstraintLayout container.
                view.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -1));
            }
        }
        this.container.addView(this.loadingView);
    }
}
