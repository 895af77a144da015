/*
 * Scrolls the held ScrollView to its bottom on any click, because 130 is View.FOCUS_DOWN.
 */
package app.proxy.ui.log;

import android.view.View;
import android.widget.ScrollView;

/**
 * 滚动到底部监听
 */
public final class ScrollToBottomListener implements View.OnClickListener {
    public final ScrollView scrollView;

    public ScrollToBottomListener(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public final void onClick(View view) {
        this.scrollView.fullScroll(130);
    }
}
