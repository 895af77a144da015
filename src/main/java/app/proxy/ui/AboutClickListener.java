/*
 * Handles clicks for an AboutActivity; the constructor keeps no reference and onClick takes no
 * action.
 */
package app.proxy.ui;

import android.view.View;

import com.torbelia.proxy.fast.slide.AboutActivity;

public final class AboutClickListener implements View.OnClickListener {
    public AboutClickListener(AboutActivity aboutActivity) {
    }

    @Override
    public final void onClick(View view) {
    }
}
