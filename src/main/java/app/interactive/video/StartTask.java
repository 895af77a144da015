/*
 * Starts ad loading at most once per controller. Only the run that flips `started` from false to
 * true calls `loadAd`, passing the ad, the settings and a `ResetTimerTask`.
 */
package app.interactive.video;

public class StartTask implements Runnable {
    public final VideoAdController2 controller;

    @Override
    public void run() {
        VideoAdController2 controller = this.controller;
        if (controller.started.compareAndSet(false, true)) {
            controller.loadAd(controller.ad, controller.appContext.getSettings(), new ResetTimerTask(controller));
        }
    }

    public StartTask(VideoAdController2 controller) {
        this.controller = controller;
    }
}
