// Stand-in for Facebook Audience Network: the "ad choices" badge, a plain label.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdOptionsView extends TextView {
    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout layout) {
        super(context);
        setText("Ad");
    }
}
