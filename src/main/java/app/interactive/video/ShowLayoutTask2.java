/*
 * Makes the controller's overlay layout visible when run. The field is read at run time, and a
 * null layout is skipped without error.
 */
package app.interactive.video;

import android.view.View;
import android.widget.RelativeLayout;

public class ShowLayoutTask2 implements Runnable {
    public final VideoAdController2 controller;

    @Override
    public void run() {
        RelativeLayout layout = controller.overlayLayout;
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
    }

    public ShowLayoutTask2(VideoAdController2 controller) {
        this.controller = controller;
    }
}
