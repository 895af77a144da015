/*
 * A Runnable that calls `start()` on its controller when run, so the call can be posted to a
 * handler.
 */
package app.interactive.video;

public class ControllerStartTask implements Runnable {
    public final VideoAdController2 controller;

    public ControllerStartTask(VideoAdController2 controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.start();
    }
}
