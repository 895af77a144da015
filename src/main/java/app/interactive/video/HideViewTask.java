/*
 * Runnable that sets the layout of the owning ShowLayoutTask's presenter to GONE, which hides it
 * and frees its space in the parent.
 */
package app.interactive.video;

import android.view.View;

public class HideViewTask implements Runnable {
    public final ShowLayoutTask owner;

    public HideViewTask(final ShowLayoutTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.presenter.layout.setVisibility(View.GONE);
    }
}
