// Stand-in for Google Mobile Ads (play-services-ads): native media view showing the media's image.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.MediaContent;

public class MediaView extends FrameLayout {
    private MediaContent mediaContent;

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    /**
     * Shows only the content's main image in an ImageView, whereas the SDK's view can also play
     * video.
     */
    public void setMediaContent(MediaContent content) {
        this.mediaContent = content;
        removeAllViews();
        if (content != null) {
            ImageView image = new ImageView(getContext());
            image.setImageDrawable(content.getMainImage());
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
