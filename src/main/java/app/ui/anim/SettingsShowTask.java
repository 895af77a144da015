/*
 * Runnable that marks the settings panel as laid out, then animates it into view with no end
 * callback.
 */
package app.ui.anim;

import com.torbelia.proxy.fast.home.view.SettingsPanel;

public final class SettingsShowTask implements Runnable {
    public final SettingsPanel panel;

    public SettingsShowTask(SettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        panel.laidOut = true;
        panel.animateVisibility(true, null);
    }
}
