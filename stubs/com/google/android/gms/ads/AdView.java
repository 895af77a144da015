// Stand-in for Google Mobile Ads (play-services-ads): banner view showing a plain placeholder.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;

    public AdView(Context context) {
        super(context);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    /**
     * This stub only shows a fixed headline text after a main-thread post and reports loaded and
     * impression together, unlike the SDK, which requests a real ad; the paid-event listener is
     * never called.
     */
    public void loadAd(AdRequest request) {
        final boolean noFill = MobileAds.isNoFillForTesting();
        StubSupport.post(() -> {
            AdListener listener = adListener;
            if (noFill) {
                if (listener != null) listener.onAdFailedToLoad(StubSupport.noFillError());
                return;
            }
            removeAllViews();
            TextView text = new TextView(getContext());
            text.setText(StubSupport.HEADLINE);
            text.setGravity(Gravity.CENTER);
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (listener != null) {
                listener.onAdLoaded();
                listener.onAdImpression();
            }
        });
    }

    @Override
    public boolean performClick() {
        if (adListener != null) {
            adListener.onAdClicked();
            adListener.onAdOpened();
        }
        return super.performClick();
    }

    public void destroy() {
        removeAllViews();
    }
}
