/*
 * When run, it schedules a `ControllerStartTask` for the same controller on the UI thread, 250 ms
 * later, through the controller's handler. This adds a second, delayed step rather than starting
 * directly.
 */
package app.interactive.video;

import com.applovin.sdk.AppLovinSdkUtils;

public class ProgressDelayTask implements Runnable {
    public final VideoAdController2 controller;

    @Override
    public void run() {
        VideoAdController2 controller = this.controller;
        AppLovinSdkUtils.runOnUiThreadDelayed(new ControllerStartTask(controller), 250L, controller.handler);
    }

    public ProgressDelayTask(VideoAdController2 controller) {
        this.controller = controller;
    }
}
