/*
 * Stack of views from which the topmost visible one can be hidden. Already-hidden views above it
 * are popped and lost, and the hidden view is popped too. Nothing here pushes views; callers fill
 * the public stack, and current is only a scratch slot that is cleared on each path that pops.
 */
package app.ui.anim;

import android.view.View;

import java.util.Stack;

import kotlin.jvm.internal.Intrinsics;

public final class ViewStack {
    public View current;

    public final Stack<View> views = new Stack<>();

    // Pops views until a visible one is found, hides it and reports whether one was hidden.
    public final boolean hideTopVisible() {
        if (views.empty()) {
            return false;
        }
        while (true) {
            if (views.empty()) {
                this.current = null;
                break;
            }

            View view = views.pop();
            Intrinsics.checkNotNullExpressionValue(view, "view");
            if (view.getVisibility() == View.VISIBLE) {
                this.current = view;
                break;
            }
        }

        View view = this.current;

        if (view == null) {
            return false;
        }

        view.setVisibility(View.GONE);
        this.current = null;

        return true;
    }
}
