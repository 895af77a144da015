/*
 * On every global layout pass, adds the button back into its container if the button has no
 * parent, so the ad-info button reappears after it is removed.
 */
package app.ads.nativead;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class ButtonAttachListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View button;
    public final FrameLayout container;

    public void onGlobalLayout() {
        if (this.button.getParent() == null) {
            this.container.addView(this.button);
        }
    }

    /**
     * The task argument is not stored; only the button and its container are kept.
     */
    public ButtonAttachListener(AdInfoButtonTask adInfoButtonTask, View button, FrameLayout container) {
        this.button = button;
        this.container = container;
    }
}
