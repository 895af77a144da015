/*
 * Mirrors WebView page-load progress onto the WebViewActivity's progress bar.
 */
package app.proxy.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.torbelia.proxy.fast.slide.WebViewActivity;

import org.jetbrains.annotations.Nullable;

public final class WebProgressClient extends WebChromeClient {
    public final WebViewActivity activity;

    public WebProgressClient(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public void onProgressChanged(@Nullable WebView webView, int i) {
        // Only exactly 100 hides the bar. For example, 40 makes it visible and sets progress 40,
        // and a later 100 hides it.
        if (i == 100) {
            this.activity.getProgressBar().setVisibility(View.GONE);
            return;
        }
        this.activity.getProgressBar().setVisibility(View.VISIBLE);
        this.activity.getProgressBar().setProgress(i);
    }
}
