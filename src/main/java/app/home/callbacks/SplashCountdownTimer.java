/*
 * Countdown timer that shows the remaining seconds in a text view. When it finishes, it swaps the
 * text for the image view and clears the activity's countDownTimer reference.
 */
package app.home.callbacks;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbelia.proxy.fast.home.ui.MainActivity;

public final class SplashCountdownTimer extends CountDownTimer {
    public final MainActivity activity;
    public final ImageView imageView;
    public final TextView countdownText;

    public SplashCountdownTimer(MainActivity mainActivity, ImageView imageView, TextView textView, long j, long j2) {
        super(j, j2);
        this.activity = mainActivity;
        this.imageView = imageView;
        this.countdownText = textView;
    }

    @Override
    public void onFinish() {
        this.imageView.setVisibility(View.VISIBLE);
        this.countdownText.setVisibility(View.GONE);
        this.activity.countDownTimer = null;
    }

    @Override
    public void onTick(long j) {
        // Rounds the remaining milliseconds up to whole seconds, then subtracts one; for example,
        // 2500 ms gives ceil(2.5) = 3, shown as 2.
        int ceil = ((int) Math.ceil(((double) j) / 1000.0d)) - 1;
        TextView textView = this.countdownText;
        textView.setText(String.valueOf(ceil));
    }
}
