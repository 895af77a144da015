/*
 * Runnable that shows a picked feedback photo and reveals its delete button on the given
 * FeedbackActivity.
 */
package app.proxy.ui;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.torbelia.proxy.fast.slide.FeedbackActivity;

import vpn.fastvpn.freevpn.R;

public final class FeedbackPhotoLoader implements Runnable {
    public final FeedbackActivity activity;
    public final String path;

    @Override
    public final void run() {
        ((ImageView) this.activity.findViewCached(R.id.img_photo)).setImageBitmap(BitmapFactory.decodeFile(this.path));
        ImageView imageView = (ImageView) this.activity.findViewCached(R.id.img_delete);
        // Throws NullPointerException with the message "img_delete" if the cached lookup finds no
        // such view, before any visibility change.
        java.util.Objects.requireNonNull(imageView, "img_delete");
        imageView.setVisibility(View.VISIBLE);
    }

    public FeedbackPhotoLoader(FeedbackActivity feedbackActivity, String str) {
        this.activity = feedbackActivity;
        this.path = str;
    }
}
