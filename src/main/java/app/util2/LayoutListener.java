/*
 * Runs a callback once, on the first global layout of a view after this listener is attached.
 */
package app.util2;

import android.view.View;
import android.view.ViewTreeObserver;

import kotlin.jvm.functions.Function0;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View view;
    public final Function0 callback;

    public LayoutListener(View view, Function0 callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself before invoking keeps later layout passes from calling the callback
        // again.
        this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        this.callback.invoke();
    }
}
