/*
 * Click listener that finishes the WebViewActivity it was built with.
 */
package app.proxy.ui;

import android.view.View;

import com.torbelia.proxy.fast.slide.WebViewActivity;

public final class WebViewCloseListener implements View.OnClickListener {
    public final WebViewActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }

    public WebViewCloseListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }
}
